/*
 * Lets the user pick an address within the city passed in the "myCity" extra, then returns its
 * coordinates to the caller. Typing drives a suggestion search whose keys replace the list, and an
 * empty box restores the default address array. Tapping a list row or pressing search sends the
 * text to the geocoder. The geocode reply arrives later in a callback that reads the address from
 * the shared address field, so that field must be set before each request. A successful geocode
 * ends the activity with the address, longitude and latitude.
 */
package com.ralralio.wheretopark.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PeripheralSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener{
	private GeoCoder mSearch;//百度地理位置搜索服务
	private SuggestionSearch mSuggestionSearch;//百度搜索相似地址服务
	
	private Button search_btn;
	private ImageButton back_btn;
	private EditText search_content;
	private TextView search_del;
	
	/**
	 * Overwritten in onCreate by the "myCity" extra; it sets the city for both geocoding and
	 * suggestion requests.
	 */
	private String mycity = "";
	/**
	 * Address of the geocode request in flight; set by addressToBdlocation and read by
	 * onGetGeoCodeResult to fill the result or to decide between a toast and refilling the box.
	 */
	private String address = null;
	/**
	 * Backs the suggestion adapter; cleared and refilled on each suggestion result.
	 */
	private List<String> list;
	private ListView search_listview;
	private ArrayAdapter<String> adapter;
	
	/**
	 * Result code passed to setResult when a geocode succeeds.
	 */
	private static final int RESULTCODE = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peripheral_search_layout);
		mycity = getIntent().getStringExtra("myCity");
		search_content = (EditText)findViewById(R.id.peripheral_search_content);
		search_btn = (Button)findViewById(R.id.peripheral_search_btn);
		search_del = (TextView)findViewById(R.id.peripheral_search_del);
		back_btn = (ImageButton)findViewById(R.id.peripheral_search_back);
		search_listview = (ListView)findViewById(R.id.peripheral_search_listview);
		
		search_btn.setOnClickListener(this);
		search_del.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		search_content.addTextChangedListener(this);
		search_listview.setOnItemClickListener(this);
		
		// The default list is shown first; the two search objects created next must exist before
		// any text change or click reaches findSimilarAddress or addressToBdlocation.
		getDefalutAddress();
		iniSuggestion();
		iniFindLocation();
		
	}
	//获取默认的地址
	private void getDefalutAddress(){
		String[] address = getResources().getStringArray(R.array.defalutAddresses);
		// Each call builds a new adapter over the resource array, replacing any suggestion list
		// currently shown.
		adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_layout2,R.id.simple_list_item_text2,address);
		search_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	//地址转百度经纬度
	private void addressToBdlocation(String address){
		// Stored before the request because the answer comes back later in onGetGeoCodeResult,
		// which learns which address it answers only from this field.
		this.address = address;
		mSearch.geocode(new GeoCodeOption().city(mycity).address(address));
	}
	
	//初始化相似地址搜索
	private void iniSuggestion(){
		list = new ArrayList<String>();
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
	}
	//初始化经纬度搜索
	private void iniFindLocation(){
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	//寻找相似的地址
	private void findSimilarAddress(String address){
		// Results arrive asynchronously in onGetSuggestionResult.
		mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(address).city(mycity));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peripheral_search_back:
			finish();
			break;
		case R.id.peripheral_search_del:
			search_content.setText("");
			break;
		case R.id.peripheral_search_btn:
			//隐藏输入法
			input();
			//获取搜索内容
			String address = search_content.getText().toString();
			//点击搜索需要使用该参数
			this.address = "";
			// addressToBdlocation overwrites this.address with the typed text, so an empty box
			// reaches the geocoder as an empty string.
			addressToBdlocation(address);
			
			break;
		default:
			break;
		}
		
	}
	
	private void input(){
		//这个方法用来隐藏输入法
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if(isOpen){
        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String address = search_content.getText().toString();
		// Every edit passes here, including the setText calls made by the clear control and by
		// onGetGeoCodeResult: non-empty text shows the clear control and asks for suggestions,
		// empty text hides it and restores the defaults.
		if(address != null && !address.equals("")){
			search_del.setVisibility(View.VISIBLE);
			findSimilarAddress(address);
		}else{
			search_del.setVisibility(View.GONE);
			getDefalutAddress();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击列表则直接获取地址，无需使用搜索功能
		TextView text = (TextView)view.findViewById(R.id.simple_list_item_text2);
		String address = text.getText().toString();
		if(address != null && !address.equals("")){
			addressToBdlocation(address);
		}
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the list currently shown untouched.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		list.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Suggestions with a null or empty key are skipped, so the list may hold fewer rows
			// than the result.
			if(info.key != null && !info.key.equals("")){
				list.add(info.key);
			}
		}
		adapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_layout2,R.id.simple_list_item_text2,list);
		search_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// An empty address that got no result at all shows the not-found toast at once.
		if(address.equals("") && result == null){
			showToast(R.string.text_12, Toast.LENGTH_LONG);
		}else{
			// On success the chosen address and its coordinates go back in the address, lon and
			// lat extras under RESULTCODE, and the activity closes.
			if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
				Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("lon", result.getLocation().longitude);
				intent.putExtra("lat", result.getLocation().latitude);
				setResult(RESULTCODE, intent);
				finish();
			}else {
				// On failure the outcome depends on where the address came from: if it matches the
				// box text, as after a typed search, the not-found toast shows; otherwise, as
				// after tapping a row, the address is put into the box with the cursor at its end,
				// which fires onTextChanged and loads suggestions for it.
				String mine = search_content.getText().toString();
				if(mine.equals(address)){
					showToast(R.string.text_12, Toast.LENGTH_LONG);
				}else{
					search_content.setText(address);
					search_content.setSelection(address.length());
				}
				
			}
			
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}

	@Override
	protected void onDestroy() {
		// Both search objects are released before the activity is torn down.
		mSuggestionSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}

	//重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives no address.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
