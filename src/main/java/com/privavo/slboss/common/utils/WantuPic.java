package com.privavo.slboss.common.utils;

import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Picture upload helpers: the worker threads, upload names and options.
 */
public class WantuPic {

	/**
	 * Folder the pictures are stored in; callers keep the stored name from "resource" on.
	 */
	private static final String DIR = "resource";

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final int RANDOM_LENGTH = 16;
	/**
	 * 16 characters from 62 give 62^16, about 4.8e28, possible names.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Threads that shrink and upload pictures off the UI thread.
	 */
	public static final ExecutorService SERVICE = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// At most three uploads run at once and further tasks wait in an unbounded queue.
			// Daemon threads do not keep the VM alive.
			Thread t = new Thread(r, "wantu-pic");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 16 random letters and digits, for unique upload names.
	 */
	public static String getRandomString() {
		StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
		for (int i = 0; i < RANDOM_LENGTH; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Upload options storing the picture as name in the pictures folder.
	 */
	public static UploadOptions option(String name) {
		return new UploadOptions.Builder().dir(DIR).aliases(name).build();
	}
}
