/*
 * Lists borrowing-information entries that arrive in the launching intent, and opens each one's
 * URL in BorrowingInformationWebViewer. fillItems copies each PersonalCenterInfo's name and url
 * into a map in itemData. The SimpleAdapter shows the "name" key, and onItemClick reads both keys
 * back by position.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.document.PersonalCenterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenter extends BaseActivity implements OnClickListener, OnItemClickListener{

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;
    private SimpleAdapter infoAdapter;
    private List<PersonalCenterInfo> infoList;
    
    private List<Map<String, Object>> itemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_information);
        
        // Must exist before the adapter is built, since the adapter is given this list.
        itemData = new ArrayList<Map<String,Object>>();
        
        initViews();
        
        // fillItems loops over this list directly, so the "pcInfo" extra must be present.
        infoList = getIntent().getParcelableArrayListExtra("pcInfo");
        infoAdapter = new SimpleAdapter(this, itemData, R.layout.list_item_select, 
                new String[]{"name"}, new int[]{R.id.tvCata});
        listView.setAdapter(infoAdapter);
        listView.setOnItemClickListener(this);
        // Adds the entries to the same itemData list object the adapter was given.
        fillItems(infoList);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("借阅信息");
        backButton = (ImageView) findViewById(R.id.btnCancel);
        backButton.setOnClickListener(this);
        
        listView = (ListView) findViewById(R.id.lvCata);
    }
    
    private void fillItems(List<PersonalCenterInfo> pcInfoList) {
        for(int i=0; i<pcInfoList.size(); ++i) {
            Map<String, Object> item = new HashMap<String, Object>();
            PersonalCenterInfo pcInfo = pcInfoList.get(i);
            item.put("name", pcInfo.getName());
            item.put("url", pcInfo.getUrl());
            
            itemData.add(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions line up with itemData because the adapter is built on that list.
        Map<String, Object> item = itemData.get(position);
        
        Intent intent = new Intent(this, BorrowingInformationWebViewer.class);
        intent.putExtra("url", (String) item.get("url"));
        intent.putExtra("title", (String) item.get("name"));
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    @Override
    public void onBackPressed() {
        finish();
        // Calls finish and sets a transition before the default back handling runs.
        overridePendingTransition(R.anim.hold, 2130772038);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the back icon by reference.
        if(v.equals(backButton)) {
            onBackPressed();
        }
    }
    
}
