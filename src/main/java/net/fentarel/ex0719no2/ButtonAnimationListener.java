/*
 * Reconfigures the keypad after each animation ends, according to owner.modeOn. For the first
 * seven buttons it swaps the labels of buttons 0–4; on buttons 2–4 it also changes the text size,
 * icon, layout and long-press handler; and it shows or hides buttons 5–6 together with the "tsw"
 * TextSwitcher. Finally it starts animationSet on buttons 0–4. All state is read from the owner
 * (modeOn, lockIcons, selected, the text sizes), so the owner must set modeOn before the animation
 * finishes.
 */
package net.fentarel.ex0719no2;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

/**
 * クリップボードモード切替時のボタンアニメーションのリスナークラス.
 *
 */
class ButtonAnimationListener implements Animation.AnimationListener {
	/** テンキー（ボタン）のリスト */
	private final Button[] buttons;
	/** 重ね合わせアニメーションのインスタンス */
	private final AnimationSet animationSet;
	/** 所有者インスタンス */
	final DentakuFor22 owner;

	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param buttons
	 *            テンキー(ボタン)のリスト
	 * @param animationSet
	 *            重ね合わせアニメーションのインスタンス
	 */
	ButtonAnimationListener(DentakuFor22 owner, Button[] buttons,
			AnimationSet animationSet) {
		this.owner = owner;
		this.buttons = buttons;
		this.animationSet = animationSet;
	}

	/**
	 * アニメーション開始時の処理（何もしない）.
	 * 
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// 処理なし
	}
    
	/**
	 * アニメーション繰り返し時の処理（何もしない）.
	 * 
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		// 処理なし
	}

	/**
	 * アニメーション終了時の処理（モードに応じてレイアウトを変更後、アニメーションを開始する）.
	 * 
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// strIDs has five entries, indexed directly by i for buttons 0–4; textSizes has three,
		// indexed by i - 2 for buttons 2–4.
		int[] strIDs;
		Drawable[] drawables;
		TextSwitcher tv = (TextSwitcher) owner.rootView.findViewWithTag("tsw");
		int visible;
		float[] textSizes;
		if (owner.modeOn) {
			strIDs = new int[]
					{R.string.copy, R.string.paste, R.string.sell, R.string.mu,
				    R.string.cost};
			drawables = owner.lockIcons;
			textSizes = new float[]
					{owner.iconTextSize, owner.smallTextSize, owner.iconTextSize};
			visible = View.INVISIBLE;
		} else {
			strIDs = new int[]
					{R.string.taxplus, R.string.taxminus, R.string.sym26,
				     R.string.sym27, R.string.sym28};
			// The array is empty in normal mode. It is only read inside the modeOn branch,
			// so it is never indexed.
			drawables = new Drawable[0];
			textSizes = new float[]
					{owner.keyTextSize, owner.keyTextSize, owner.keyTextSize};
			visible = View.VISIBLE;
		}
		// One params object is shared by buttons 2–4 in mode on: width 0 with weight 1 splits the
		// row equally, and the margins are dp scaled by density, so density 2.0 gives 6 px on the
		// left and right and 4 px on the top and bottom.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		float density = owner.getBaseContext().getResources().getDisplayMetrics().density;
		lp.setMargins(
				(int) (3 * density),
				(int) (2 * density),
				(int) (3 * density),
				(int) (2 * density));
		// The loop indexes buttons 0–6, so the array passed in must hold at least seven buttons.
		for (int i = 0; i < 7; i++) {
			switch (i) {
			case 0:
			case 1:
				buttons[i].setText(strIDs[i]);
				break;
			case 2:
			case 3:
			case 4:
				buttons[i].setText(strIDs[i]);
				buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[i - 2]);
				if (owner.modeOn) {
					// owner.selected[i - 2] maps buttons 2, 3 and 4 onto selection slots 0, 1 and
					// 2, and the lock icon chosen for each follows that slot.
					CalcUtils.setButtonDrawable(buttons[i], owner.selected[i - 2], drawables);
					buttons[i].setLayoutParams(lp);
					buttons[i].setOnLongClickListener(owner);
				} else {
					// In normal mode the icons and the long-press handler are removed, so a long
					// press on these keys no longer reaches the owner.
					buttons[i].setCompoundDrawables(null, null, null, null);
					buttons[i].setOnLongClickListener(null);
				}
				break;
			case 5:
			case 6:
				// INVISIBLE keeps the space of buttons 5 and 6 in the layout, so the other keys do
				// not shift when entering mode on.
				buttons[i].setVisibility(visible);
				break;
			}
		}
		tv.setVisibility(visible);
		// Only the five relabelled buttons are animated; buttons 5 and 6 just change visibility.
		for (int i = 0; i < 5; i++) {
			buttons[i].startAnimation(animationSet);
		}
	}
}
