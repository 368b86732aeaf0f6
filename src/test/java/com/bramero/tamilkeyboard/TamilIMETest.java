package com.bramero.tamilkeyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TamilIMETest {

	private TamilIME ime;
	private KeyboardView kv;

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tamil26", Context.MODE_PRIVATE);
	}

	private void start() {
		ime = Robolectric.setupService(TamilIME.class);
		kv = (KeyboardView) ime.onCreateInputView();
	}

	// the first key tells the keyboards apart: அ tamil26, 1 symbols, ! symbols_shift, q qwerty
	private int firstKey() {
		return kv.getKeyboard().getKeys().get(0).codes[0];
	}

	@Test
	public void startShowsTheSavedKeyboard() {
		start();
		assertEquals(2949, firstKey());
		prefs().edit().putString("keyboardType", "1").putString("keyboardCapsState", "true").commit();
		start();
		assertEquals('!', firstKey());
		prefs().edit().putString("keyboardType", "2").commit();
		start();
		assertEquals('q', firstKey());
	}
}
