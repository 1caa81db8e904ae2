/*
 * Restricts an EditText to a non-negative decimal amount with at most num_npt digits after the
 * point, rewriting each edit instead of letting it stand. beforeTextChanged records the text
 * before the change and whether the edit removed more than it added. onTextChanged then rebuilds
 * the string from that saved text in one of two ways. A deletion shifts decimal digits left and
 * pads them with zeros. An insertion lets digits after the point overwrite, treats a comma as a
 * point and refuses other characters. Each rewrite removes the watcher first and adds it back
 * afterwards, so its own setText calls do not re-enter it.
 */
package com.daldevel.summitapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountTextWatcher implements TextWatcher {
	/**
	 * The field this watcher edits. onTextChanged reads its selection and calls setText on it, so
	 * it must be the same EditText the watcher is attached to.
	 */
	private EditText editText;
    private int num_npt;
    /**
     * Text of the field captured just before the current edit; every rewrite is built from this
     * string, not from the already changed text.
     */
    private String previous;
    /**
     * Set when the edit replaces count characters with fewer, which covers a backspace and the
     * deletion of a selection.
     */
    private boolean isBackSpacePressed;
	
	// Sets the EditText & No of digits to be diplayed after decimal point
    public AmountTextWatcher(EditText editText, int num_npt) {
        // Only stores its arguments; the caller still has to add the watcher to the field.
        super();
        this.editText = editText;
        this.num_npt = num_npt;
    }
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // A single backspace has count 1 and after 0, so it lands here; typing one character has
        // count 0 and after 1.
        if(after < count) 
        {
            isBackSpacePressed = true;
        }
        else 
        {
            isBackSpacePressed = false;
        }
		
        this.previous = editText.getText().toString();
    }
	
    @Override    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Every path below re-adds the watcher before returning.
        editText.removeTextChangedListener(this);

        if(isBackSpacePressed)
        {
            String formatted = previous;
            int zeroAfterDecimal = 0;
            int indexOfDecimal = formatted.indexOf(".");
            if(indexOfDecimal == -1) indexOfDecimal = formatted.length();
            // The position just after the decimal point, e.g. 3 for "12.50".
            int lengthAfterDecimal = indexOfDecimal + 1;
    
            int selectionStart = this.editText.getSelectionStart() + 1; //the selection has already moved back over the deleted character
            int selectionEnd = this.editText.getSelectionEnd();
            if(selectionStart < selectionEnd) 
            {
                // The removed range lies wholly in the integer part, so it is simply cut out.
                if(selectionEnd <= indexOfDecimal) 
                {
                    formatted = formatted.substring(0, selectionStart) + formatted.substring(selectionEnd);
                }
                else if(selectionStart > indexOfDecimal) 
                {
                    // Removed decimal digits are replaced by a zero so the part after the point
                    // keeps its place, with one more zero when the range covered all num_npt
                    // places.
                    formatted = formatted.substring(0, selectionStart) + "0" + formatted.substring(selectionEnd);
                    if( (selectionEnd - selectionStart) == this.num_npt ) formatted = formatted + "0";
                }
                else if ( selectionStart <= indexOfDecimal && selectionEnd > indexOfDecimal )
                {
                	// The range straddles the point: keep the integer part before it, restore the
                	// point, add one zero per removed decimal digit, then the remaining digits.
                	// For example, "12.34" with start 1 and end 4 gives "1.04".
                	formatted = formatted.substring(0, selectionStart) + ".";
                	zeroAfterDecimal = selectionEnd - indexOfDecimal -1;
                    while(zeroAfterDecimal != 0)
                    {
                    	formatted += "0";
                        zeroAfterDecimal--;
                    }
                    formatted += previous.substring(selectionEnd);
                }
                else formatted = "";

                // A result such as ".5" gets a leading zero so the integer part is never empty.
                if(formatted.indexOf(".")==0) formatted = "0" + formatted;
            }
            else
            {
            	//single back space hit								//when selectionStart and selectionEnd varibale are equal 
                if(selectionStart == 1 && indexOfDecimal == 1) {	//when selected position is at 1 means start of the string and one digit before decimal(in our case while entering first digit we entering before decimal)
            		// Deleting the only integer digit, e.g. the 5 in "5.25", leaves "0.25" with
            		// the cursor at the start instead of a bare ".25".
            		formatted = "0" + formatted.substring(1);
                    selectionStart = 0;
            	}
                else if ( selectionStart > 0 && selectionStart <= indexOfDecimal )
                {
                	// Deleting an integer digit just removes it: "12.50" with the cursor after the
                	// 2 becomes "1.50".
                	formatted = formatted.substring(0, selectionStart - 1) + formatted.substring(selectionStart);
                	selectionStart -= 1;
                }
                else if ( selectionStart == lengthAfterDecimal ) selectionStart = indexOfDecimal;
                else if ( selectionStart > lengthAfterDecimal )
                {
                	// Backspacing right after the point keeps the point and only moves the cursor
                	// in front of it. Deleting a decimal digit shifts the later digits left and
                	// appends a zero, so "12.50" with the cursor after the 5 becomes "12.00".
                	formatted = formatted.substring(0, selectionStart - 1) + formatted.substring(selectionStart) + "0";
                	selectionStart -= 1;
                }
            }

            if(formatted.equals("")) formatted = "0"; //Make sure the new string is never empty
            this.editText.setText(formatted);
            this.editText.setSelection(selectionStart);

            this.editText.addTextChangedListener(this);
        }
        else  //onTextChanged
        {
            String formatted = "";
            int indexOfDecimal = previous.indexOf(".");
            if(indexOfDecimal == -1) indexOfDecimal = previous.length();
            int zeroAfterDecimal = 0;
            // Indexes below refer to previous while the selection is read from the changed text;
            // subtracting one from the cursor gives the index of the character just typed.
            int selectionStart = this.editText.getSelectionStart() - 1;
            int selectionEnd = this.editText.getSelectionEnd() - 1;
            int cursorPosition = 0;

            // The characters inserted by this edit, taken from the new text.
            String str_to_Add_Insert_Replace = s.subSequence(start, start + count).toString();
            // A typed minus sign or space is refused by putting the old text back.
            if(str_to_Add_Insert_Replace.toString().equals("-") || str_to_Add_Insert_Replace.toString().equals(" ") ) {
                this.editText.setText(previous);
                this.editText.setSelection(selectionStart);
                this.editText.addTextChangedListener(this);
                return;
            }
            // The typed character must not be the last one in the field: its index has to be below
            // the new length minus one. Typing past the end goes to the restore branch at the
            // bottom.
            if ( selectionStart > -1 && selectionStart < editText.getText().length() - 1 )
            {
                if( str_to_Add_Insert_Replace != null && str_to_Add_Insert_Replace.length() > 0) //empty when nothing was inserted
                {
                	//Considering comma to be having decimal like context of dot means as decimal comma in place of dot
                	if ( str_to_Add_Insert_Replace.equals(",") ) str_to_Add_Insert_Replace = "." ;
                    if ( Character.isDigit(str_to_Add_Insert_Replace.charAt(0)) || str_to_Add_Insert_Replace.equals(".") ) 
                    {
                    	if(selectionStart < selectionEnd)
                        {
                            if(selectionEnd <= indexOfDecimal) 
                            {
                                // The selection lies in the integer part, so the typed character
                                // replaces it.
                                formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + previous.substring(selectionEnd);
                            }
                            else if(selectionStart > indexOfDecimal) 
                            {
                                formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + previous.substring(selectionEnd);
                                // When typing over decimal digits, one zero is appended for each
                                // extra replaced digit so the number of decimal places stays the
                                // same.
                                zeroAfterDecimal = selectionEnd-selectionStart-1;
                                while(zeroAfterDecimal != 0)
                                {
                                	formatted += "0";
                                	zeroAfterDecimal--;
                                }
                            }
                            else if ( selectionStart <= indexOfDecimal && selectionEnd > indexOfDecimal )
                            {
                            	if(!str_to_Add_Insert_Replace.equals("."))
                            	{
                            		// A digit typed over a range across the point keeps the point
                            		// and zero-fills the replaced decimal places, as in the
                            		// backspace case. A point typed here leaves formatted empty,
                            		// which fails the pattern below.
                            		formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + ".";
                                    zeroAfterDecimal = selectionEnd-indexOfDecimal-1;
                                    while(zeroAfterDecimal != 0)
                                    {
                                    	formatted += "0";
                                    	zeroAfterDecimal--;
                                    }
                                    formatted += previous.substring(selectionEnd);
                            	}
                            }
                        }
                        else		//ELSE for if(selectionStart<selectionEnd) means selection for replacing may not be done, just insert
                        {
                        	//when previous is having zero and no num_npt i.e when it is just an integer in 0 form, as well as and condition when value 0.xyz is here.
                            if((this.num_npt == 0 && previous.equals("0")) || (previous.startsWith("0.") && selectionStart == 0))
                            {
                                // A digit typed before a lone leading zero replaces it, so typing
                                // 7 at the start of "0.50" gives "7.50". A point there keeps the
                                // text as it was with the cursor at 0.
                                if(str_to_Add_Insert_Replace.equals("."))
                                {
                                    formatted = previous;
                                    this.editText.setSelection(0);
                                }
                                else formatted = str_to_Add_Insert_Replace + previous.substring(1);
                            }
                            else if ( selectionStart > indexOfDecimal && selectionStart <= indexOfDecimal + this.num_npt )
                            {
                                // In the num_npt positions after the point, a typed point leaves
                                // the text as it was and only moves the cursor. A digit replaces
                                // the next decimal digit, e.g. with num_npt 2, typing 9 right
                                // after the point of "1.25" gives "1.95".
                                if(str_to_Add_Insert_Replace.equals(".")) 
                                {
                                    if(this.editText.getSelectionStart()>previous.indexOf(".")) formatted = previous.substring(0,selectionStart) + previous.substring(selectionStart);
                                    else formatted = previous.substring(0,selectionStart-1) + str_to_Add_Insert_Replace + previous.substring(selectionStart);
                                    this.editText.setSelection(selectionStart-1);
                                }
                                else formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + previous.substring(selectionStart + 1); 	//overwrite the digit after the decimal point
                            }
                            else
                            {
                                // When the old text already has a point at or after the cursor,
                                // each sub-branch here rebuilds previous unchanged, so a second
                                // point only affects the cursor.
                                if(str_to_Add_Insert_Replace.equals("."))
                                {
                                	if ( this.editText.getSelectionStart() - 1 == 0 )
                                	{
                                		if(str_to_Add_Insert_Replace.equals(".")) formatted = previous.substring(0, 1) + previous.substring( selectionEnd + 1 );
                                		else formatted = previous.substring(0, 1) + str_to_Add_Insert_Replace + previous.substring( selectionEnd + 2 );
                                	}
                                	else if ( selectionStart > 0 && selectionStart < previous.indexOf(".") ) formatted = previous.substring(0, selectionStart + 1) + previous.substring( selectionEnd + 1 );
                            		else formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + previous.substring( selectionEnd + 1 );
                                }
                                else 
                                {
                                	// A digit in the integer part is inserted at the cursor, so
                                	// typing 7 before the 2 of "12.50" gives "172.50".
                                	formatted = previous.substring(0, selectionStart) + str_to_Add_Insert_Replace + previous.substring( selectionEnd );
                                }
                                // A trailing point is dropped, so this branch never yields a
                                // string ending in a bare point.
                                if(formatted.substring(formatted.length()-1).equals("."))formatted = formatted.substring(0,formatted.length()-1);
                            } 

                        } //else selectionStart<selectionEnd closes		
                        // Shifting selectionStart keeps the cursor on the same digit after the
                        // zero is cut.
                        if(formatted.startsWith("0") && (!formatted.startsWith("0.")) && formatted.length() > 1)	//drop a leading zero unless it precedes the decimal point
                        {
                        	formatted = formatted.substring(1);
                            selectionStart -= 1;
                        }
                    	// With num_npt 2 the pattern is ^[0-9]+(\.[0-9]{0,2})?$. It accepts "12",
                    	// "12." and "12.5" but not ".5" or "12.345"; only a matching string is
                    	// written back to the field.
                    	Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{0,"+ this.num_npt +"})?$");	//formatted, the new string, after insertion of replacement
                    	Matcher matcher = pattern.matcher(formatted);
                    	if ( ! matcher.matches() ) 
                    	{
                    		if ( str_to_Add_Insert_Replace.equals(".") ) this.editText.setSelection( selectionStart + 1);
                    	}
                    	else
                    	{
                    		this.editText.setText(formatted);
                    		// The cursor goes after a typed digit, stays put for a point, and
                    		// jumps past the point when it was typed right in front of the
                    		// existing one. For example, "12.50" with the cursor at 2 keeps its
                    		// text and the cursor moves to 3.
                    		if ( str_to_Add_Insert_Replace.equals(".") ) cursorPosition = selectionStart;
                            else cursorPosition = selectionStart + 1;
                            
                    		if ( str_to_Add_Insert_Replace.equals(".") && selectionStart == previous.indexOf(".") ) cursorPosition += 1;
                            this.editText.setSelection(cursorPosition);
                    	}
                        this.editText.addTextChangedListener(this);
                    }//if digit test
                    else
                    {
                        // Any other character is rejected by putting the earlier text back.
                        this.editText.setText(previous);
                        this.editText.setSelection(selectionStart);
                        this.editText.addTextChangedListener(this);
                    }
                }//if str_Add_Replace_Insert check
                else
                {
                	// Nothing was inserted, so the old text and a cursor at the typed index are
                	// restored.
                	this.editText.setText(previous);
                    this.editText.setSelection(selectionStart);
                    this.editText.addTextChangedListener(this);
                }
            }
            else	//insertion at the very start or end: restore the previous text
            {
                // For one character typed at the end, the selection ends before length, so the
                // cursor goes to length - 1, which is the end of the restored text. A negative
                // selectionStart leaves the cursor at 0.
                int length = editText.getText().length();
                if ( selectionStart >= 0 )
                {
                    if ( selectionStart <= length && selectionEnd >= length ) cursorPosition = selectionStart;
                    else cursorPosition = length - 1;
                }
                this.editText.setText(previous);
                this.editText.setSelection(cursorPosition);
                this.editText.addTextChangedListener(this);
            }
        }//else onTextChanged close
   }

    /**
     * All rewriting happens in onTextChanged, so nothing is left for this callback.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
