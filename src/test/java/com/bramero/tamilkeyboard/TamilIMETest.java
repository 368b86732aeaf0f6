/*
 * Robolectric tests drive the TamilIME service through its key callbacks and check the text left
 * in an EditText, the keyboard on screen, the saved preferences, the sound effects and the toasts.
 * Each test builds a fresh service with start(), which creates the input view and starts input on
 * a connection that logs every key event. type() then feeds codes as press-then-key pairs.
 * Preferences outlive a restart, so calling start() a second time checks what was saved.
 */
package com.bramero.tamilkeyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TamilIMETest {

	private TamilIME ime;
	private KeyboardView kv;
	private EditText field;
	/**
	 * Holds each key event as "code down" or "code up". start() does not clear it, so a test
	 * clears it itself before checking a later press.
	 */
	private final List<String> keyEvents = new ArrayList<>();
	/**
	 * The down and up pair that one enter press is expected to send.
	 */
	private static final List<String> ENTER = Arrays.asList(KeyEvent.KEYCODE_ENTER + " down", KeyEvent.KEYCODE_ENTER + " up");

	// Robolectric keeps no record of sound effects: this shadow does
	@Implements(AudioManager.class)
	public static class ShadowClick extends ShadowAudioManager {
		/**
		 * Static, so it fills across every test that installs this shadow; it holds effect types
		 * in play order.
		 */
		static final List<Integer> effects = new ArrayList<>();

		@Implementation
		protected void playSoundEffect(int effectType) {
			effects.add(effectType);
		}
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tamil26", Context.MODE_PRIVATE);
	}

	private void start() {
		// setupService creates the service and runs its onCreate; onCreateInputView must come
		// after it so the keyboard view exists.
		ime = Robolectric.setupService(TamilIME.class);
		kv = (KeyboardView) ime.onCreateInputView();
		field = new EditText(ime);
		EditorInfo ei = new EditorInfo();
		// Logs each event before forwarding it, so the field still receives enter.
		ime.onCreateInputMethodInterface().startInput(new InputConnectionWrapper(field.onCreateInputConnection(ei), true) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				keyEvents.add(event.getKeyCode() + (event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
				return super.sendKeyEvent(event);
			}
		}, ei);
	}

	/**
	 * Calls onPress before onKey for each code, in the order a keyboard view reports a tap. It
	 * returns the field's whole text, including text typed earlier.
	 */
	private String type(int... codes) {
		for (int code : codes) {
			ime.onPress(code);
			ime.onKey(code, new int[] {code});
		}
		return field.getText().toString();
	}

	// the first key tells the keyboards apart: அ tamil26, 1 symbols, ! symbols_shift, q qwerty
	private int firstKey() {
		return kv.getKeyboard().getKeys().get(0).codes[0];
	}

	private void tamil(String expected, int... codes) {
		start();
		assertEquals(expected, type(codes));
	}

	@Test
	public void startShowsTheSavedKeyboard() {
		start();
		assertEquals(2949, firstKey());
		// Type "1" with caps "true" must open the shifted symbols keyboard, whose first key is
		// '!'.
		prefs().edit().putString("keyboardType", "1").putString("keyboardCapsState", "true").commit();
		start();
		assertEquals('!', firstKey());
		prefs().edit().putString("keyboardType", "2").commit();
		start();
		assertEquals('q', firstKey());
	}

	@Test
	public void altCyclesTheKeyboardsAndSavesIt() {
		start();
		// Alt moves from Tamil to symbols, then to qwerty, then back, so the saved type goes "1",
		// "2", "0".
		int[] firstKeys = {'1', 'q', 2949};
		for (int i = 0; i < 3; i++) {
			type(Keyboard.KEYCODE_ALT);
			assertEquals(firstKeys[i], firstKey());
			assertEquals("" + (i + 1) % 3, prefs().getString("keyboardType", null));
			start();
			assertEquals(firstKeys[i], firstKey());
		}
	}

	@Test
	public void englishKeysCommitThemselvesAndSwitchKeyboards() {
		prefs().edit().putString("keyboardType", "2").commit();
		start();
		assertEquals("hi1?", type('h', 'i', '1', '?'));
		// 1976 sends enter, 1977 opens symbols and 1978 returns to Tamil; each switch is saved as
		// the keyboard type.
		type(1976);
		assertEquals(ENTER, keyEvents);
		type(1977);
		assertEquals('1', firstKey());
		assertEquals("1", prefs().getString("keyboardType", null));
		type(1978);
		assertEquals(2949, firstKey());
		assertEquals("0", prefs().getString("keyboardType", null));
		assertEquals("hi1?க்", type(2965));
	}

	@Test
	@Config(shadows = ShadowClick.class)
	public void eachKeyPlaysItsClick() {
		start();
		type(32, 1976, Keyboard.KEYCODE_DONE, Keyboard.KEYCODE_DELETE, 2965);
		// KEYCODE_DONE and 1976 both play the return sound.
		assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN, AudioManager.FX_KEYPRESS_RETURN,
				AudioManager.FX_KEYPRESS_DELETE, AudioManager.FX_KEYPRESS_STANDARD), ShadowClick.effects);
	}

	@Test
	public void tamilLettersJoinConsonantsAndVowels() {
		// A consonant alone gets the pulli. A vowel typed after it replaces the pulli with the
		// vowel sign, and அ simply removes the pulli.
		tamil("க்", 2965);
		tamil("கி", 2965, 2951);
		tamil("க", 2965, 2949);
		tamil("ஆ", 2949, 2949);
		tamil("கா", 2965, 2950);
		tamil("க்1", 2965, '1');
		tamil("ஐஐ", 2960, 2960);
		tamil("கீ", 2965, 2951, 2951);
		tamil("கா", 2965, 2949, 2949);
		tamil("ஸ்ரீ ", 3117, 32);
		// Shift on the Tamil keyboard leaves the keyboard unchanged.
		tamil("க", Keyboard.KEYCODE_SHIFT, 2965);
		assertEquals(2949, firstKey());
	}

	@Test
	public void deleteTurnsAVowelSignBackToThePulli() {
		tamil("க்", 2965, 2951, Keyboard.KEYCODE_DELETE);
		// Two more deletes empty the field: the first strips the pulli and the second removes the
		// consonant.
		assertEquals("", type(Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE));
	}

	@Test
	public void lengthenKeyLengthensVowelsAndSigns() {
		tamil("ஆ", 2949, Keyboard.KEYCODE_MODE_CHANGE);
		tamil("கீ", 2965, 2951, Keyboard.KEYCODE_MODE_CHANGE);
		// Two lengthen presses after a consonant give the same result as typing அ twice.
		tamil("கா", 2965, Keyboard.KEYCODE_MODE_CHANGE, Keyboard.KEYCODE_MODE_CHANGE);
	}

	@Test
	public void shiftSwapsSymbolsAndSavesCaps() {
		prefs().edit().putString("keyboardType", "1").commit();
		start();
		assertEquals("A", type(Keyboard.KEYCODE_SHIFT, 'a'));
		assertEquals('!', firstKey());
		assertEquals("true", prefs().getString("keyboardCapsState", null));
		type(Keyboard.KEYCODE_SHIFT);
		assertEquals('1', firstKey());
		assertEquals("false", prefs().getString("keyboardCapsState", null));
	}

	@Test
	public void enterFromTamilSendsEnter() {
		start();
		type(Keyboard.KEYCODE_DONE);
		assertEquals(ENTER, keyEvents);
		keyEvents.clear();
		type(1976);
		assertEquals(ENTER, keyEvents);
		type(1977);
		assertEquals('1', firstKey());
		assertEquals("1", prefs().getString("keyboardType", null));
	}

	@Test
	public void keyPressShowsTheUpdateNotice() {
		start();
		type(2965);
		assertEquals("Please upate application. Still Free Only.", ShadowToast.getTextOfLatestToast());
	}
}
