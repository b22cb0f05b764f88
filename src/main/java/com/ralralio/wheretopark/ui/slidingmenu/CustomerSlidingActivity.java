package com.ralralio.wheretopark.ui.slidingmenu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;

public class CustomerSlidingActivity extends BaseTitleActivity {
	private Button call;
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.text4_1);
		setLayoutContentView(R.layout.slidingmenu_customer_layout);
		call= (Button) findViewById(R.id.castomer_call_phone);
		call.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.castomer_call_phone:
			// ACTION_CALL places the call directly rather than opening the dialer, so it needs the
			// CALL_PHONE permission, which Android 6 and later grant at run time: it is asked for
			// first, and the call follows once it is granted.
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 0);
				break;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
		// Passed on so the base class still handles its own views.
		super.onClick(v);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onClick(call);
		}
	}

}
