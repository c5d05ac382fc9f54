/*
 * Drives an on-screen login keyboard that types into one EditText through a MyKeyboardView,
 * switching between letter, digit and symbol layouts. At construction the letter and digit keys
 * are reshuffled with SecureRandom, so each key gets a new label with a matching code, and the
 * letter layout is shown first. Presses arrive in the shared listener. It edits the text at its
 * end, switches layouts, toggles case through changeKey, or on confirm hides the view and calls
 * the optional callback.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.newland.distribution2.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LoginKeyboard {
	public static final int VALUE_CODE_CLEAR = -103;
	public static final int VALUE_CODE_SURE = -101;
	public static final int VALUE_CODE_CONFIRM = -104;
	public static final int KEYCODE_PUN = -7;
	public static final int KEYCODE_ABC = -6;
	private Context context;
	MyKeyboardView keyboardView;
	EditText ed;
	Keyboard abcKeyboard; 
	Keyboard numKeyboard; 
	Keyboard symbolKeyboard;
	public boolean isnun = false;
	public boolean ispun = false;
	/**
	 * changeKey flips this flag and shifts the letter codes with it, starting from lowercase.
	 */
	public boolean isupper = false; // 是否大写
	public boolean isabc = false;

	public interface OnKeyBoardFunctionListener {
		/**
		 * 点击了确定按钮
		 */
		public void ok();
	}

	/**
	 * Without a callback, the confirm key only hides the keyboard.
	 */
	public LoginKeyboard(Context context, MyKeyboardView keyboardView,
			EditText ed) {
		this.context = context;
		this.keyboardView = keyboardView;
		this.ed = ed;
		abcKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_abc_normal_1);
		numKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_num_1);
		symbolKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_characters);
		randomdigabc(abcKeyboard);
		randomdigkey(numKeyboard);
		// This must run before the view draws, because MyKeyboardView loads its logo through this
		// context.
		keyboardView.setContext(context);
		keyboardView.setKeyboard(abcKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		// listener is set by a field initializer, so it is already assigned when either
		// constructor body runs, even though it is declared further down.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public OnKeyBoardFunctionListener functionListener;

	public LoginKeyboard(Context context, MyKeyboardView keyboardView,
			EditText ed, OnKeyBoardFunctionListener functionListener) {
		this.context = context;
		this.keyboardView = keyboardView;
		this.ed = ed;
		this.functionListener = functionListener;
		abcKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_abc_normal_1);
		numKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_num_1);
		symbolKeyboard = new Keyboard(ed.getContext(), R.xml.qwerty_characters);
		randomdigabc(abcKeyboard);
		randomdigkey(numKeyboard);
		keyboardView.setContext(context);
		keyboardView.setKeyboard(abcKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			// Moving the cursor to the end first means every insert and delete happens at the end
			// of the text, whatever the user had selected.
			ed.setSelection(editable.toString().length());
			int start = ed.getSelectionStart();
			switch (primaryCode) {
			case KEYCODE_ABC:
				keyboardView.setKeyboard(abcKeyboard); // 设置成字母键盘
				break;
			case Keyboard.KEYCODE_SHIFT: // 大小写切换
				changeKey();
				// The letter layout is set again after changeKey edits its key objects, so the
				// view shows the new labels.
				keyboardView.setKeyboard(abcKeyboard); // 设置成字母键盘
				break;
			case Keyboard.KEYCODE_DONE:
				// The key sending Keyboard.KEYCODE_DONE is what opens the digit layout here.
				keyboardView.setKeyboard(numKeyboard); // 设置成数字键盘
				break;
			case Keyboard.KEYCODE_DELETE:
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						// Removes the one character before the cursor; empty text is left alone.
						editable.delete(start - 1, start);
					}
				}
				break;
			case VALUE_CODE_CLEAR:
				ed.setText("");
				break;
			// 点击了确定按钮
			case VALUE_CODE_CONFIRM:
				hideKeyboard();
				if (functionListener != null) {
					functionListener.ok();
				}
				break;

			case KEYCODE_PUN:
				keyboardView.setKeyboard(symbolKeyboard); // 设置成标点符号键盘
				break;
			default:
				// Any other code is typed as that character, so 100 inserts "d". This works only
				// while key codes match their labels.
				editable.insert(start, Character.toString((char) primaryCode));
				break;
			}
		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeUp() {

		}
	};

	/**
	 * 大小写切换
	 */
	final void changeKey() {
		// Only keys whose label is found in the alphabet change. Their code moves by 32, the ASCII
		// gap between cases, so 'a' 97 becomes 'A' 65 and back.
		List<Key> keylist = abcKeyboard.getKeys();

		if (isupper) {// 大写切换小写
			isupper = false;
			for (Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	private boolean isNumber(String str) {
		String wordstr = "0123456789";
		return wordstr.indexOf(str) > -1;
	}

	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		return wordstr.indexOf(str.toLowerCase()) > -1;
	}

	/**
	 * 生成随机字母键盘
	 * 
	 * @param keyboard
	 */
	private void randomdigabc(Keyboard keyboard) {
		if (keyboard != null) {
			// The letter keys are collected in layout order and later receive a random permutation
			// of the alphabet.
			List<Key> keylist = keyboard.getKeys();
			List<Key> result = new ArrayList<Key>();
			int alength = keylist.size();
			for (int i = 0; i < alength; i++) {
				Key key = keylist.get(i);
				CharSequence label = key.label;
				if (label != null && isword(label.toString())) {
					result.add(key);
				}
			}

			int length = result.size();
			/**
			 * 打乱顺序后的按键列表
			 */
			List<KeyModel> keyMoulelist = new ArrayList<KeyModel>();
			LinkedList<KeyModel> tempList = new LinkedList<KeyModel>();
			for (int i = 0; i < length; i++) {
				// Candidate i pairs code 97 + i with index i, and that index later becomes the
				// i-th letter, so label and code always agree.
				tempList.add(new KeyModel(97 + i, i + ""));
			}
			Random rand = new SecureRandom();
			for (int i = 0; i < length; ++i) {
				/**
				 * nextInt(limit)返回一个大于等于0且小于给定的整数限制的随机整数值。
				 */
				int randIdx = rand.nextInt(length - i);
				// Drawing a random remaining candidate and removing it yields a permutation with
				// no repeats. With 26 keys, picking index 3 first gives the first letter key code
				// 100 and label "d".
				KeyModel model = tempList.get(randIdx);
				keyMoulelist.add(new KeyModel(model.getCode(),"abcdefghijklmnopqrstuvwxyz".charAt(Integer.parseInt(model.getLable()))+ ""));
				tempList.remove(randIdx);
			}
			int rlength = result.size();
			for (int i = 0; i < rlength; i++) {
				Key key = result.get(i);
				KeyModel codestr = keyMoulelist.get(i);
				key.label = codestr.getLable();
				// Overwriting codes[0] keeps the typed character equal to the shown label.
				key.codes[0] = codestr.getCode();
			}

		}

	}

	/**
	 * 生成随机数字键盘
	 * 
	 * @param keyboard
	 */
	private void randomdigkey(Keyboard keyboard) {
		if (keyboard != null) {
			List<Key> keylist = keyboard.getKeys();
			List<Key> result = new ArrayList<Key>();
			int alength = keylist.size();
			for (int i = 0; i < alength; i++) {
				Key key = keylist.get(i);
				CharSequence label = key.label;
				if (label != null && isNumber(label.toString())) {
					result.add(key);
				}
			}

			int length = result.size();

			List<KeyModel> keyMoulelist = new ArrayList<KeyModel>();
			LinkedList<KeyModel> tempList = new LinkedList<KeyModel>();
			for (int i = 0; i < length; i++) {
				// Digits use code 48 + i, the ASCII code of digit i, so a key labelled "7" sends
				// 55.
				tempList.add(new KeyModel(48+i, i + ""));
			}
			Random rand = new SecureRandom();
			for (int i = 0; i < length; ++i) {
				/**
				 * nextInt(limit)返回一个大于等于0且小于给定的整数限制的随机整数值。
				 */
				int randIdx = rand.nextInt(length - i);
				KeyModel model = tempList.get(randIdx);
				keyMoulelist.add(new KeyModel(model.getCode(),model.getLable()));// 0~9
				tempList.remove(randIdx);
			}

			int rlength = result.size();

			for (int i = 0; i < rlength; i++) {
				Key key = result.get(i);
				
				KeyModel codestr = keyMoulelist.get(i);
				key.label = codestr.getLable();
				key.codes[0] = codestr.getCode();
			}

		}

	}

	/**
	 * Holds one key code with its label while the shuffle runs.
	 */
	class KeyModel {

		/**
		 * 标签
		 */
		private String lable;

		/**
		 * keyCode
		 */
		private Integer code;


		public KeyModel(Integer code, String lable) {
			super();
			this.code = code;
			this.lable = lable;
		}

		public Integer getCode() {
			return code;
		}

		public String getLable() {
			return lable;
		}

		public void setCode(Integer code) {
			this.code = code;
		}

		public void setLabel(String lable) {
			this.lable = lable;
		}

	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		// Only a visible keyboard is animated out; INVISIBLE keeps its layout space.
		if (visibility == View.VISIBLE) {

			Animation animation = AnimationUtils.loadAnimation(context,R.anim.push_buttom_out);
			keyboardView.setAnimation(animation);
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyboard(){
		int visibility = keyboardView.getVisibility();
		// Slides the keyboard in from either hidden state; an already visible keyboard is left
		// unchanged.
		if(visibility == View.GONE || visibility == View.INVISIBLE){
			//从底部拉出quwerty键盘, 显示本键盘
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.push_bottom_in); 
			keyboardView.setAnimation(animation); 
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

}
