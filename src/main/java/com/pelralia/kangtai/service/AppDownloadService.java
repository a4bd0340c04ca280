package com.pelralia.kangtai.service;

import com.pelralia.droid.net.DownloadFileService;

// SKELETON: to be written
public class AppDownloadService extends DownloadFileService {
}
