package com.pelralia.kangtai.b;

// SKELETON: to be written
public class TransactionManager {
	public static TransactionManager getInstance(){ return new TransactionManager(); }
	public void begin(){}
	public void commit(){}
	public void end(){}
}
