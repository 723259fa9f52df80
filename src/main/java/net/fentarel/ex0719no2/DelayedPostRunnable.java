package net.fentarel.ex0719no2;

import android.os.Handler;

import net.nend.support.NendAdView;

/**
 * 待ち時間の後でタスク処理をメインスレッドに返す独立スレッド処理クラス.
 *
 */
class DelayedPostRunnable implements Runnable {
	/** ハンドラー */
	private final Handler handler;
	/** 非同期処理タスク */
	private final NendAdView adTask;
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param handler ハンドラー
	 * @param adTask 非同期処理タスク
	 */
	DelayedPostRunnable(DentakuFor22 owner, Handler handler, NendAdView adTask) {
		this.owner = owner;
		this.handler = handler;
		this.adTask = adTask;
	}
	
	/**
	 * 待ち時間の処理（終了後、タスク処理をメインスレッドに返す）.
	 */
	@Override
	public void run() {
		// Runs off the main thread. After ten seconds the task is posted to the handler's thread;
		// an interruption only shortens the wait.
		try {
			Thread.sleep(10000);
		} catch (Exception e) {
			e.getStackTrace();
		}
		// タスク処理をメインスレッドにポスト
		handler.post(new DelayedCallRunnable(this, adTask));
	}
}
