/*
 * Runs a soft keyboard service that offers a Tamil layout and two English layouts and turns each
 * key press into edits on the focused text field. onCreateInputView loads the saved layout and
 * shift state, and onKey then handles every press. For Tamil keys, onKey reads the one character
 * before the cursor and decides whether to insert, replace or extend it, using comma-delimited
 * lists of decimal character codes. Layout and shift changes rebuild the Keyboard, attach it to
 * the view and write the choice to the "tamil26" preferences, so the next onCreateInputView
 * restores it.
 */
package com.bramero.tamilkeyboard;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TamilIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener{
	
	
	/**
	 * Every layout switch builds a new Keyboard, sets its shift state and hands it to kv,
	 * registering this service again as the listener.
	 */
	private KeyboardView kv;
	private Keyboard keyboard;
	private InputMethodManager mInputMethodManager;
	private TextView TxtPreview;
	
	/**
	 * Scratch values for the one character before the cursor and its hashCode. Each onKey branch
	 * refills both before reading them, so nothing carries over between presses.
	 */
	private CharSequence charTextBeforeCursor ;
	private int intTextBeforeCursor;

	//0=Tamil 1=English with Symbols,2=English without Symbols
	private int intKeyBoardType=0;
	/**
	 * Shift state, saved as the string "true" or "false" under "keyboardCapsState"; in the Tamil
	 * layout it decides whether a consonant key gets a pulli.
	 */
	private boolean caps=false;
	/**
	 * Picks the branch in onKey's default case: English layouts commit keys almost as typed, while
	 * the Tamil path inspects the text before the cursor.
	 */
	private boolean bIsEnglishKB=true;
    private boolean bEnterPressed=false;
    private boolean bTextBeforeCursorIsMai=true;
    private String strLastKeyPressed="";
    private boolean bKeyPressedisMai=false;
    
    /**
     * Each list starts with ",," so any match of ",<code>," is found at index 1 or later; the
     * checks use indexOf(...) > 0 to mean membership, and a code missing from the list gives -1.
     */
    private String strUyirList=",,2949,2950,2951,2952,2953,2954,2958,2959,2960,2962,2963,2964,2947,"; 
    private String strMaiList=",,2965,2970,2975,2980,2986,2991,2992,2994,2997,2995,2993,2974,2985,2979,2984,2990,2996,2969,2999,2972,3000,3001,";
    private String strThunaiKurilList=",,3007,3009,3014,3018,";
    private String strThunaiMaiList=",,3006,3007,3008,3009,3010,3014,3015,3016,3018,3019,3020,";
    
	@Override
	public void onPress(int primaryCode) {
		
		// Parses a fixed yyyy-MM-dd date and compares it with the current time, showing a short
		// toast on each press once that date has passed; a parse failure is only printed.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar=Calendar.getInstance();
		java.sql.Date utildate=new Date(System.currentTimeMillis());
		try {
			if(sdf.parse("2025-02-20").before(utildate)){
				Toast.makeText(getBaseContext(), "Please upate application. Still Free Only.", Toast.LENGTH_SHORT).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public View onCreateInputView(){
		mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
		kv = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
				
				 // Both values are stored as strings. The layout type is parsed with
				 // Integer.parseInt, and the shift state with Boolean.parseBoolean, so the default
				 // "0" reads as false.
				 SharedPreferences sp = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
				 
				 String strKeyboard = sp.getString("keyboardType", "0");
				 String strCapsState = sp.getString("keyboardCapsState", "0");
				 
				 caps=Boolean.parseBoolean(strCapsState);
				 intKeyBoardType=Integer.parseInt(strKeyboard);
				 
				switch (intKeyBoardType) {
				 
				 case 1: // Eng Symbols
					 if(caps) {
						 keyboard = new Keyboard(this, R.xml.symbols_shift);
					 }else{
						 keyboard = new Keyboard(this, R.xml.symbols);
					 }
					 bIsEnglishKB=true;
					 break;
			
				 case 2: // Eng No Symbols
					 keyboard = new Keyboard(this, R.xml.qwerty);
					 bIsEnglishKB=true;
					 break;
			
				 // The Tamil layout always starts unshifted, whatever shift state was saved.
				 case 0: // Tamil with Symbols
					 keyboard = new Keyboard(this, R.xml.tamil26);
					 caps=false;
					 bIsEnglishKB=false;
	
        }//switch
		// Applied after the switch so the chosen layout shows the same shift state that onKey will
		// use.
		keyboard.setShifted(caps);
		kv.setKeyboard(keyboard);
		kv.setOnKeyboardActionListener(this);
	  return kv;
	}//oncreateview
	
	@Override
	public void swipeDown() {
	}
	@Override
	public void swipeLeft() {
	}
	@Override
	public void swipeUp() {
	}
	@Override
	public void swipeRight() {
	}
	@Override
	public void onRelease(int primaryCode) {
	}
	
	@Override
	public void onText(CharSequence text) {
		
	}
			
	/**
	 * Maps the pressed code to a system click sound: 32 gets the spacebar sound, and KEYCODE_DONE,
	 * 10 and the layout's Enter code get the return sound.
	 */
	private void playClick(int keyCode){
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch(keyCode){ 
		case 32:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;
		case Keyboard.KEYCODE_DONE: 
		case 10:
		case '\u07b8':
			am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			break;
		case Keyboard.KEYCODE_DELETE:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;
		default: 
			am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
		}
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		char chrTemp;
		
		InputConnection ic = getCurrentInputConnection();
		playClick(primaryCode);
		
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE: // delete	
			// If the character before the cursor is in strThunaiMaiList, it is replaced by a
			// pulli, so the consonant stays and only the vowel sign goes; any other character is
			// simply deleted.
			charTextBeforeCursor = ic.getTextBeforeCursor(1, 0);
			Log.d("delete, Text Before Cursor", (String) ic.getTextBeforeCursor(1, 0)+charTextBeforeCursor.hashCode());
			intTextBeforeCursor=charTextBeforeCursor.hashCode();
				if(strThunaiMaiList.indexOf("," + intTextBeforeCursor + ",")>0){
					//Delete the vowel sign and leave the pulli
					ic.deleteSurroundingText(1, 0);
					ic.commitText(String.valueOf('\u0bcd'),1);	
				}else{
					// Delete 1 character
					ic.deleteSurroundingText(1, 0);
				}
			break;
		case Keyboard.KEYCODE_DONE:
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			// Lengthen the vowel before the cursor, drop a pulli, or add the aa sign to a bare consonant
			charTextBeforeCursor = ic.getTextBeforeCursor(1, 0);
			intTextBeforeCursor=charTextBeforeCursor.hashCode();
			switch (intTextBeforeCursor) {
			case 2949:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b86'),1);
				break;
			case 2951:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b88'),1);
				break;
			case 2953:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b8a'),1);
				break;
			case 2958:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b8f'),1);
				break;
			case 2962:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b93'),1);
				break;
			case 2964:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0b83'),1);
				break;
			case 3007:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0bc0'),1);
				break;
			case 3009:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0bc2'),1);
				break;
			case 3014:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0bc7'),1);
				break;
			case 3018:
				ic.deleteSurroundingText(1, 0);
				ic.commitText(String.valueOf('\u0bcb'),1);
				break;
			// A preceding pulli (3021) is deleted, leaving the bare consonant.
			case 3021:
				ic.deleteSurroundingText(1, 0);
				break;
			default:
				if(strMaiList.indexOf("," + intTextBeforeCursor + ",")>0){
					ic.commitText(String.valueOf('\u0bbe'),1);
				}
			}
			break;
		case Keyboard.KEYCODE_SHIFT:
			// The toggle is saved at once, so a later onCreateInputView restores it.
			caps = !caps;
	        
	        SharedPreferences sp = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
			android.content.SharedPreferences.Editor ed = sp.edit();
			ed.putString("keyboardCapsState", "" + caps);
			ed.commit();
	        
	       // In the Tamil layout, turning shift on keeps the current Keyboard object, and turning
	       // it off reloads tamil26. Layout type 2 is never rebuilt here and only gets setShifted
	       // below.
	       if(this.intKeyBoardType==0 && caps) {
	    	   //tamil: keep the current keyboard
	       }else if(this.intKeyBoardType==0){
	    	   keyboard = new Keyboard(this, R.xml.tamil26);	
	       }
		     
		      if(this.intKeyBoardType==1 && caps) {
		    	  //Eng Symbols
		    	  keyboard = new Keyboard(this, R.xml.symbols_shift);
		      }else if(this.intKeyBoardType==1){
		    	  keyboard = new Keyboard(this, R.xml.symbols);	  
		      }
	        	
	        // Shift state must be set on the new Keyboard before it is attached, or the view shows
	        // the default.
	        keyboard.setShifted(caps);
	        kv.setKeyboard(keyboard);
	        kv.setOnKeyboardActionListener(this);
		        
	         kv.invalidateAllKeys();
			
			
			break;
			
			// Alt+L  needs xml
		case Keyboard.KEYCODE_ALT:
			// Cycles the layout 0 → 1 → 2 → 0; for example, 2 + 1 = 3 wraps back to 0.
			this.intKeyBoardType=(this.intKeyBoardType+1);
			if(intKeyBoardType==3){
				intKeyBoardType=0;//1-english symbols //2-eng no symbols //0 - tamil
			}
			
			
			// Switching to Tamil clears caps in memory only; the saved caps value is left
			// unchanged.
			if (intKeyBoardType==0) {
				//Tamil
				caps = false;
				keyboard = new Keyboard(this, R.xml.tamil26);
				bIsEnglishKB=false;
				intKeyBoardType=0;
			}else if(intKeyBoardType==1){
				if(caps) {
				  keyboard = new Keyboard(this, R.xml.symbols_shift);
				}else{
				  keyboard = new Keyboard(this, R.xml.symbols);	 
				}
				bIsEnglishKB=true;
			}else{
				   keyboard = new Keyboard(this, R.xml.qwerty);	
				   bIsEnglishKB=true;
			}
				keyboard.setShifted(caps);
		        kv.invalidateAllKeys();
		        kv.setKeyboard(keyboard);
				kv.setOnKeyboardActionListener(this);
				// Saves the new type, so the next input view opens on the same layout.
				SharedPreferences sp1 = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
			    android.content.SharedPreferences.Editor ed1 = sp1.edit();
				ed1.putString("keyboardType", "" + intKeyBoardType);
				ed1.commit();
					
			break; // Alt+L
		default:
			
			// The key code is cast to a char, so codes above 0xFFFF would be truncated; the Tamil
			// logic below still compares the int primaryCode.
			char code = (char) primaryCode;
			
			
			// ENGLISH CHARACTERS
			if( bIsEnglishKB) {
				// Only letters are upper-cased under shift; digits and symbols pass through
				// unchanged.
				if (Character.isLetter(code) && caps) {
					code = Character.toUpperCase(code);
				} 
				switch(code){
					case '\u07b8': //Enter key
						ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
						ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
						break;
					// Moves to the symbol layout (type 1), keeping the current shift state, and
					// saves the type like the Alt key does.
					case '\u07b9': //symbol key 
						// Change Keyboard to Symbols
						intKeyBoardType=0;
						if(caps) {
							keyboard = new Keyboard(this, R.xml.symbols_shift);
						}else{
							keyboard = new Keyboard(this, R.xml.symbols);
						}
						bIsEnglishKB=true;
						intKeyBoardType=1;
						
						keyboard.setShifted(caps);
						kv.invalidateAllKeys();
						kv.setKeyboard(keyboard);
						kv.setOnKeyboardActionListener(this);
						
						SharedPreferences spSymbols = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
						android.content.SharedPreferences.Editor edSymbols = spSymbols.edit();
						edSymbols.putString("keyboardType", "" + intKeyBoardType);
						edSymbols.commit();
						break;
					// Moves to the Tamil layout and saves type 0; unlike the Alt path, caps is not
					// cleared.
					case '\u07ba': //Tamil switch key
						// Change Keyboard to Tamil
						intKeyBoardType=0;
						keyboard = new Keyboard(this, R.xml.tamil26);
						keyboard.setShifted(caps);
						kv.invalidateAllKeys();
						kv.setKeyboard(keyboard);
						kv.setOnKeyboardActionListener(this);
						SharedPreferences spTamil = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
						android.content.SharedPreferences.Editor edTamil = spTamil.edit();
						edTamil.putString("keyboardType", "" + intKeyBoardType);
						edTamil.commit();
						
						bIsEnglishKB=false;
						break;
					default:
						ic.commitText(String.valueOf(code), 1);
						
				}
			}//if english keyboard
			else if(code=='\u07ba') {
				//the above character is TamilEnglish Keyboard Switch
			}else{
				//Tamil KeyBoard Keys
				
				
				
				String strkeyPressed=","+primaryCode+",";
				// The Tamil branches all decide on this single preceding character; its hashCode
				// is compared against the code lists.
				charTextBeforeCursor = ic.getTextBeforeCursor(1, 0);
				intTextBeforeCursor=charTextBeforeCursor.hashCode();
				
				if((strUyirList.indexOf(strkeyPressed))>0){
					//The Pressed Key is an Uyir (vowel) or the aytham
					
					if(intTextBeforeCursor==3021){ //previous character is the pulli
					//Replace the pulli with the vowel sign
						
						ic.deleteSurroundingText(1, 0);
						
						
							// Here the pulli has already been deleted, so each vowel key commits
							// the matching vowel sign onto the bare consonant. A primaryCode with
							// no case here leaves the consonant without its pulli.
							switch (primaryCode) {
							// The aytham does not combine with a consonant, so the pulli is put
							// back and the aytham follows it.
							case 2947:  // aytham
								ic.commitText(String.valueOf('\u0bcd'),1);
								ic.commitText(String.valueOf(code),1);
								
								break;
							// The sign sits 56 codes above its vowel; for example, 2950 + 56 =
							// 3006, which is also in strThunaiMaiList.
							case 2950: case 2952: case 2954: case 2959: case 2963:  // aa, ii, uu, ee, oo: the long vowel sign
								ic.commitText(String.valueOf((char)(primaryCode+56)),1);
								break;
							case 2951:  // i
								ic.commitText(String.valueOf('\u0bbf'),1);
								break;
							case 2953:  // u
								ic.commitText(String.valueOf('\u0bc1'),1);
								break;
							case 2958:  // e
								ic.commitText(String.valueOf('\u0bc6'),1);
								break;
							case 2960:  // ai
								ic.commitText(String.valueOf('\u0bc8'),1);
								break;
							case 2962:  // o
								ic.commitText(String.valueOf('\u0bca'),1);
								break;
							case 2964:  // au
								ic.commitText(String.valueOf('\u0bcc'),1);
								break;
							}
							
					}
					else if((strThunaiKurilList.indexOf("," + intTextBeforeCursor + ",")>0)||(strMaiList.indexOf("," + intTextBeforeCursor + ",")>0)){ 
							//Delete the short vowel sign if Thunai Kuril
							if((strThunaiKurilList.indexOf("," + intTextBeforeCursor + ",")>0)){
								// Removes the short vowel sign before the cursor, so the new sign
								// or vowel replaces it instead of stacking on it.
								ic.deleteSurroundingText(1, 0);
							}
							
							if(intTextBeforeCursor-56==primaryCode){ //same short vowel pressed again: use the long vowel sign
								switch(intTextBeforeCursor){
								case 3007 :  
										ic.commitText(String.valueOf('\u0bc0'),1); //ii
										break;
									case 3009 :   
										ic.commitText(String.valueOf('\u0bc2'),1); //uu
										break;
									case 3014:  
										ic.commitText(String.valueOf('\u0bc7'),1);  
										break;
									case 3018:  
										ic.commitText(String.valueOf('\u0bcb'),1);  
										break;
									default:
										ic.commitText(String.valueOf('\u0bbe'),1); //aa
								}
							}else{
								
								// After a consonant, the a key adds the aa sign. Any other vowel
								// is committed as the independent vowel character.
								if(primaryCode==2949){
									//The click is a: use the aa sign
									chrTemp='\u0bbe'; //aa
								}else{
									chrTemp=code;
								}
							
								ic.commitText(String.valueOf(chrTemp),1);  
							}
							
						
					}else if((strUyirList.indexOf("," + intTextBeforeCursor + ",")>0)){ //if only Uyir
						
						// Pressing the same standalone vowel twice turns it into the next code
						// point; for example, 2949 followed by 2949 becomes 2950.
						if(intTextBeforeCursor==primaryCode){
							//same vowel pressed twice: replace it with the long vowel
							
							//Not for ai, au and aytham
							if((primaryCode==2960)||(primaryCode==2964)||(primaryCode==2947)){
								//do not change to code
							}else{
								// The first vowel is deleted here, so the pair becomes one long
								// vowel. For ai, au and the aytham nothing is deleted, and a
								// second copy is committed.
								code=(char)(code+1); //Press twice for the long vowel
								ic.deleteSurroundingText(1, 0);
							}
							ic.commitText(String.valueOf(code),1);
							
						}else{
							ic.commitText(String.valueOf(code),1);
						}
						
						
					}else{	
						ic.commitText(String.valueOf(code),1);
					}
				}else if((strMaiList.indexOf(strkeyPressed)>0)){ //The Pressed Key is a Mei Elter
					
					
					// Without shift, a consonant is typed with a pulli so that a following vowel
					// key can replace it; with shift, it is typed bare and carries the inherent a.
					if(caps){
						ic.commitText(String.valueOf(code),1);
					}else{
						ic.commitText(String.valueOf(code)+"\u0bcd",1); //consonant with pulli
					}
					
					
					
				}else{
					if(code=='\u0c2d'){
						//for sri
						ic.commitText(String.valueOf('\u0bb8'),1); 	//sa
						ic.commitText(String.valueOf('\u0bcd'),1); //pulli 
						ic.commitText(String.valueOf('\u0bb0'),1);
						ic.commitText(String.valueOf('\u0bc0'),1);  //ii
					}else if(code=='\u07b8'){ //RETURN KEY
						ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
						ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
					}else if(code=='\u07b9'){ //SYMBOLS KEY
						intKeyBoardType=1;
						
						if(caps) {
							keyboard = new Keyboard(this, R.xml.symbols_shift);
						}else{
							keyboard = new Keyboard(this, R.xml.symbols);
						}
						bIsEnglishKB=true;
						
						
						keyboard.setShifted(caps);
						kv.invalidateAllKeys();
						kv.setKeyboard(keyboard);
						kv.setOnKeyboardActionListener(this);
						
						SharedPreferences spSymbols = getApplicationContext().getSharedPreferences("tamil26", MODE_PRIVATE);
						android.content.SharedPreferences.Editor edSymbols = spSymbols.edit();
						edSymbols.putString("keyboardType", "" + intKeyBoardType);
						edSymbols.commit();
					}else if(primaryCode!=-101){
					
						// Any other code except -101 is committed as typed.
						ic.commitText(String.valueOf(code),1);
					}
				}//mei  eliters
				
			}//else Main
		}//Main Switch

	
	}//OnKey

	private TextView findViewById(int id) {
		return null;
	}

		}//main
