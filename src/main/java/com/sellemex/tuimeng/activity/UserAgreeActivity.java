/*
 * Displays a screen with a fixed title and a body text read from the bundled asset user_agree.txt;
 * tapping the action bar's back image closes the screen. onCreate sets the layout and then runs
 * findViews, setListeners and initVars in that order. The static readAssertResource and its helper
 * turn an asset file into one string.
 */
package com.sellemex.tuimeng.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellemex.tuimeng.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserAgreeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, because findViewById searches the content view
		// inflated here.
		setContentView(R.layout.activity_agree);
		
		findViews();
		// setListeners and initVars use mLeftImg, which findViews has just assigned, so this order
		// must hold.
		setListeners();
		initVars();
	}

	@Override
	public void findViews() {
		super.findViews();
		
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mTvTxt = (TextView) findViewById(R.id.user_agree_tv_view);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		
		mLeftImg.setOnClickListener(this);
	}

	@Override
	public void initVars() {
		super.initVars();
		
		mTitle.setText("注册服务协议");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// The asset is read on the UI thread while the screen is being created.
		mTvTxt.setText(readAssertResource(this, "user_agree.txt"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * If the asset cannot be opened, the stack trace is printed and "" is returned, so the screen
	 * shows empty text instead of failing.
	 */
	public static String readAssertResource(Context context, String strAssertFileName) {
        AssetManager assetManager = context.getAssets();
        String strResponse = "";
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {

            e.printStackTrace();
        }

        return strResponse;
    }
	
	/**
	 * Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and the
	 * result always ends with a newline unless the stream is empty. A read error partway through
	 * is swallowed and the partial text is returned. The bytes are decoded with the platform
	 * default charset.
	 */
	private static String getStringFromInputStream( InputStream inputStream){
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            br = new BufferedReader( new InputStreamReader(inputStream) );
            String line;
            while( ( line = br.readLine() ) != null )
            {
                sb.append( line );
                sb.append( "\n" );
            }
        }
        catch ( IOException e )
        {
        }
        finally
        {
            if ( br != null )
            {
                try
                {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                    // asset stream.
                    br.close();
                }
                catch ( IOException e )
                {
                }
            }
        }
        return sb.toString();
    }

}
