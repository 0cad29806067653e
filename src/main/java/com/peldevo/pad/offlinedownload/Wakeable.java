/*
 * One-method callback that lets another object wake its implementer.
 */
package com.peldevo.pad.offlinedownload;

/**
 * 等待图片任务的下载线程，由最后一个完成的图片任务唤醒
 */
public interface Wakeable {
	void wake();
}
