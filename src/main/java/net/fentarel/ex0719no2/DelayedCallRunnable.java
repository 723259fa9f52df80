package net.fentarel.ex0719no2;

import net.nend.support.NendAdView;

/**
 * メインスレッドで非同期処理タスクを呼び出す処理クラス.
 *
 */
class DelayedCallRunnable implements Runnable {
	/** 非同期処理タスク */
	private final NendAdView adTask;
	/** 所有者インスタンス */
	final DelayedPostRunnable source;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param source 待ち時間処理クラスのインスタンス
	 * @param adTask 非同期処理タスク
	 */
	DelayedCallRunnable(DelayedPostRunnable source, NendAdView adTask) {
		this.source = source;
		this.adTask = adTask;
	}

	/**
	 * 非同期処理タスクを呼び出す.
	 */
	@Override
	public void run() {
		// Runs on the handler's thread, posted by DelayedPostRunnable.
		adTask.loadAd();
	}
}
