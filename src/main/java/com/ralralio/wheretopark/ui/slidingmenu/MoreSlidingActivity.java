/*
 * Shows the "more" menu page, with two entries that open the user agreement screen and the feature
 * introduction screen.
 */
package com.ralralio.wheretopark.ui.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;
import com.ralralio.wheretopark.ui.otheractivity.FunctionIntroductionActivity;
import com.ralralio.wheretopark.ui.otheractivity.UserAgreementActivity;

public class MoreSlidingActivity extends BaseTitleActivity{

	private TextView User_agreement,Function_introduction;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		
		title.setText(R.string.slidingmenu_10);
		setLayoutContentView(R.layout.slidingmenu_more_layout);
		
		User_agreement = (TextView)findViewById(R.id.user_agreement_btn);
		Function_introduction = (TextView)findViewById(R.id.function_introduction_btn);
		
		
		User_agreement.setOnClickListener(this);
		Function_introduction.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both jumps pass false, and every click, handled here or not, is then passed on to the
		// base class onClick.
		switch (v.getId()) {
		case R.id.user_agreement_btn:
			jump(UserAgreementActivity.class, false);
			break;
		case R.id.function_introduction_btn:
			jump(FunctionIntroductionActivity.class, false);
			break;
		}
		super.onClick(v);
	}
	
}
