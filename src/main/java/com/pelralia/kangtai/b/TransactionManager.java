/*
 * Singleton that wraps transactions on the shared database. Callers call begin, then commit if the
 * work succeeded, then end. Calling end without commit rolls the work back. The same thread must
 * make all three calls.
 */
package com.pelralia.kangtai.b;

/**
 * 本地数据库的事务（与各存储同一个数据库，在同一线程内使用）
 */
public class TransactionManager {

	private static final TransactionManager instance = new TransactionManager();

	private TransactionManager(){}

	public static TransactionManager getInstance(){
		return instance;
	}

	public void begin(){
		DatabaseHelper.getDatabase().beginTransaction();
	}

	public void commit(){
		// Only marks the transaction as successful; changes are written when end is called.
		DatabaseHelper.getDatabase().setTransactionSuccessful();
	}

	public void end(){
		DatabaseHelper.getDatabase().endTransaction();
	}

}
