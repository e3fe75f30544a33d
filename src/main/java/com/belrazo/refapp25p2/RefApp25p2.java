/*
 * Shows flashcards read from a raw text resource, one card per page. Each card has a front text, a
 * back text shown only while the Yes radio button is checked, and a named drawable image. init
 * runs on every create and resume: it loads all cards into dataArr, then reopens the card whose
 * row is stored in the private session file. Next, Prev and Go To and the radio group end in
 * loadPage, which draws a card and records its position; Search does too unless nothing matches. A
 * search keeps only matching lines, and rowList maps each shown card back to its unfiltered row so
 * the saved position still holds after init reloads everything.
 */
package com.belrazo.refapp25p2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RefApp25p2 extends Activity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * The current card's 0-based index is kept as text in this view; Next, Prev and the radio
	 * group read it back, and text that does not parse gives 0.
	 */
	private TextView	hiddenLabel;
	private TextView	firstData;
	private TextView	secondData;
	private TextView	searchData;
	private TextView	gotoData;
	private TextView	topData;
	private ImageView	thirdData;
	private RadioGroup ansRadio;

	private Context	mContext;


	/**
	 * One entry per kept card line: front, back and drawable name, or null when the line had fewer
	 * than three ~-separated fields.
	 */
	String[][]	dataArr		= null;
	ArrayList<Integer>	rowList	= null;			// row of each card in the unfiltered data
	/**
	 * Replaced by the text of any '#' line in the data with every '#' removed; the last such line
	 * wins.
	 */
	String 		topLabel	= "Reference Flashcards";
	static final String	SESSION_FILE		= "session.txt";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}	


	@Override
	protected void onResume() 
	{
		super.onResume();
		// Android calls onResume right after onCreate, so init runs again here, rebuilding from
		// unfiltered data; any search filter is dropped and the saved row picks the card.
		init();
	}

	public void init()
	{
		mContext = this;
		setContentView(R.layout.main);

		// Must come before the session lookup, because loadPage reads dataArr and rowList.
		loadRefData();
		hiddenLabel	= (TextView) findViewById(R.id.HiddenLabel);
		topData		= (TextView) findViewById(R.id.TopLabel);
		gotoData	= (TextView) findViewById(R.id.GoToText);
		searchData	= (TextView) findViewById(R.id.SearchText);
		firstData	= (TextView) findViewById(R.id.FirstData);
		secondData	= (TextView) findViewById(R.id.SecondData);
		thirdData	= (ImageView) findViewById(R.id.ThirdData);
		ansRadio	= (RadioGroup) findViewById(R.id.AnsRadio);
		ansRadio.setOnCheckedChangeListener (this);	
		topData.setText(topLabel);

		// If the file cannot be read, getData returns an error message that getNum cannot parse,
		// so the first card is shown.
		String indx = getData(SESSION_FILE);
		
		int num = getNum(indx);
		loadPage(num);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Redraws the same card so the back text appears or clears as the choice changes.
		loadThisPage();
	}

	public void loadPageHandler(View view)
	{
		switch (view.getId()) 
		{
			case R.id.SearchButton:		searchData();    	break;
			case R.id.NextButton:		loadNextPage();		break;
			case R.id.PrevButton:		loadPrevPage();		break;
			case R.id.GoToButton:		goToScreen();   	break;
		}
	}

	public void searchData()
	{
		String searchS = searchData.getText().toString();
		try 
		{
			loadWords(searchS);	
		}
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		}
		// Indices refer to the filtered array, so a search always starts again at page 0; loadPage
		// then saves the row of the card it shows.
		hiddenLabel.setText("0"); 		// reset to initial state
		gotoData.setText("1");	
		saveData(SESSION_FILE, "0");

		if(dataArr.length == 0) 
		{
			firstData.setText("No search results found.");
			secondData.setText("");
		}
		else loadThisPage();
	}

	public void goToScreen()
	{
		String numS = gotoData.getText().toString().toUpperCase();
		// A non-numeric entry parses as 0 and gives an "Invalid page # : 0" message; with 5 cards,
		// typing 9 becomes 1 and shows index 0.
		int num = getNextPageNum(numS, 0); 			// returns a number from 0
		loadPage(num-1);								// We adjust internal count from 0 to external count from 1
	}

	public void loadPage(int num)
	{
														// Labels will start from 0
		ansRadio	= (RadioGroup) findViewById(R.id.AnsRadio);
		int ansId	= ansRadio.getCheckedRadioButtonId();

											  // dataArr size might be greater still incomplete data
		if(num >= dataArr.length || num <0)
		{
			firstData.setText("Invalid page # : " + (num+1));
			secondData.setText("");
		}
		else if(dataArr[num] == null || dataArr[num].length != 3) 
		{
			firstData.setText("Incomplete data for page # :  " + (num+1));
			secondData.setText("");
			hiddenLabel.setText(num + "");			// Next and Prev go on from here
		}
		else
		{
			if(dataArr[num][0] != null)	firstData.setText(dataArr[num][0].replace(";", "\n"));
			if(R.id.Yes == ansId)	
			{
				if(dataArr[num][1] != null) secondData.setText(dataArr[num][1].replace(";", "\n")); 
			} 
			else                    secondData.setText("");
									// Image is looked up by its drawable name
			int res = getResources().getIdentifier("com.belrazo.refapp25p2:drawable/" + dataArr[num][2], null, null);
			thirdData.setImageResource(res);
			// hiddenLabel holds the 0-based index; gotoData shows the 1-based page number. The session
			// file keeps the card's row in the unfiltered data, which init loads.
			hiddenLabel.setText(num + "");			// To keep track of current page
			// With no filter rowList.get(num) equals num.
			saveData(SESSION_FILE, rowList.get(num)+"");
			gotoData.setText((num+1) + "");			// What we see is current page #
		}
	}

	public static int getDrawable(Context context, String name)
	{
	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Any text Integer.valueOf rejects gives 0; negative numbers pass through.
	 */
	public int getNum(String numS)
	{
		if(numS == "") numS = "0";
		int num 			= 0;
		try	{	num = Integer.valueOf(numS);}	catch(Exception e) { /*do nothing*/ }
		return num;
	}										// Pass 0 for error 


	/**
	 * cntType 0 checks a 1-based number typed by the user; 1 and -1 step a 0-based index forward
	 * or back, wrapping at the ends, so with 5 cards 4 steps to 0 and 0 steps back to 4.
	 */
	public int getNextPageNum(String numS, int cntType)
	{
		if(numS == "") 			numS = "0";
		int num 				= getNum(numS);
		int arrSize				= dataArr.length;

		switch(cntType)
		{
			case	0 : if(num < 0 || num > dataArr.length) num = 1;	// external count from 1
						break;	
			case 	1 : if(num == arrSize-1) num = 0; else num++;			
						break;
			case-	1 : if(num == 0) num = arrSize-1; else num--;
						break;
			default   : break;
		}
		return num;
	}


	public void loadNextPage()
	{
		String numS  = hiddenLabel.getText().toString().toUpperCase();
		int    num   = this.getNextPageNum(numS, 1);
		loadPage(num);
	}

	public void loadThisPage()
	{
		String numS  = hiddenLabel.getText().toString().toUpperCase();
		int    num   = getNum(numS);
		loadPage(num);
	}

	public void loadPrevPage()
	{
		String numS  = hiddenLabel.getText().toString().toUpperCase();
		int    num   = this.getNextPageNum(numS, -1);
		loadPage(num);
	}

    private void loadRefData() 
    {
        try 
        {
        	loadWords("");
        } 
        catch (IOException e) 
        {
            throw new RuntimeException(e);
        }
    }

    private void loadWords(String filter) throws IOException         
    {
        final Resources resources = mContext.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.data);

        // "8859_1" is Java's name for ISO-8859-1, so each byte of the resource becomes one
        // character.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"8859_1"));
        String line;
        try
        {
        	ArrayList<String>		lineList 	= new ArrayList<String>();
        	rowList	= new ArrayList<Integer>();
        	int row	= 0;
            while ((line = in.readLine()) != null)
            {
            	// Header lines are skipped before row is counted, so row numbers count only card
            	// lines.
            	if(line.startsWith("#")){topLabel = line.replace("#",""); continue;}
            	if(filter.equals(""))             	     	lineList.add(line);  
            	else if(line.toUpperCase().indexOf(filter.toUpperCase())!=-1) lineList.add(line); 
            	// A row is added only when this line was just kept, so rowList stays aligned with
            	// lineList.
            	if(rowList.size() < lineList.size())	rowList.add(row);
            	row++;
            }

            Object[] elements = lineList.toArray();
          
            dataArr = new String[elements.length][];            // size of internal array
            for (int i = 0; i < elements.length; i++)
            {
                // TextUtils.split takes a regular expression; "~" matches itself.
                String[] strings 	= TextUtils.split((String)elements[i], "~");

                // Shorter lines leave a null slot that loadPage reports as incomplete; fields past
                // the third are dropped.
                if(strings.length >=3) 		// Only consider complete data
                {
                	dataArr[i] = new String[3];
                	// The count includes incomplete lines: the second of 10 kept lines "Q~A~img"
                	// gives " 2 of 10 .  Q".
                	dataArr[i][0] = " " + (i+1) + " of " + elements.length + " .  " + strings[0].trim();
                	dataArr[i][1] = strings[1].trim();
                	dataArr[i][2] = strings[2].trim();
                }
            }
        }
        finally
        {
            in.close();
        }
    }

	/**
	 * Rereads the whole file and writes it back with the new data and a newline at the end,
	 * because openFileOutput with MODE_PRIVATE replaces the contents.
	 */
	public void appendData(String fileName, String data)
	{

		try
		{
			String fileData 		= getData(fileName);
			fileData				= fileData + data + "\n";
			FileOutputStream fos	= openFileOutput(fileName, MODE_PRIVATE);
			fos.write(fileData.getBytes());
			fos.close();
		}
		catch(Exception e)
		{    
			Log.e("Exception: ", e.toString());
		}
	}

	private void saveData(String fileName, String data)
	{
		try
		{
			// The file holds only the latest value; failures are logged and ignored.
			FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		}
		catch(Exception e)
		{    
			Log.e("Exception: ", e.toString());
		}
	}

	private String getData(String fileName)
	{
		try
		{
			FileInputStream fis = openFileInput (fileName);
			// The buffer is sized by available() and decoded with the platform default charset.
			int size			= fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			return new String(buffer);
		}
		catch(Exception e)
		{    
			Log.e("Exception: ", e.toString());
			// Callers get this message instead of file content; getNum turns it into 0.
			return "Error reading file : " + fileName;
		}		
	}
}
