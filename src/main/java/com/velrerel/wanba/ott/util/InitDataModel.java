package com.velrerel.wanba.ott.util;

/***
 * 首次请求数据回调
 */
public interface InitDataModel {
	/**
	 * 保存订购节目回调
	 */
	void setloadPayProgramsListener();
	
	/**
	 * 保存锁定节目回调
	 */
	void setloadLockProgramsListener();
}
