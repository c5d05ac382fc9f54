/*
 * Builds the workbench screen from the list of WorkbenchPage groups stored in PreferenceStore
 * under "workBenchPage". Each group becomes an inflated section with its title and a grid of its
 * RootPage entries, sorted by orderId. All sections stack in one vertical LinearLayout, which is
 * added to ll_layout after the loop. Tapping an entry logs the click. If the entry has no link
 * URL, a toast says the feature is not yet open. Otherwise WebViewActivity starts for a result
 * with the link, the title and an empty parameter map.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.newland.distribution2.R;
import com.newland.wstdd.adapter.GenericMenuAdapter;
import com.newland.wstdd.entity.RootPage;
import com.newland.wstdd.entity.WorkbenchPage;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.customGridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台使用GridView展示功能界面
 */
public class WorkBenchActivity extends MyBaseActivity {
    private TextView tv_title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        tv_title = (TextView) findViewById(R.id.baseview_title);
        findViewById(R.id.baseview_left).setVisibility(View.GONE);
        tv_title.setText("工作台");
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        // Holds all sections; it is filled off-screen, spans the full width and wraps its content
        // height.
        LinearLayout inflate = new LinearLayout(this);
        inflate.setOrientation(LinearLayout.VERTICAL);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The loop calls size() on this list, so getList must return a non-null list; an empty
        // list leaves only the title bar.
        List<WorkbenchPage> pageList = PreferenceStore.getList(WorkBenchActivity.this, "workBenchPage");
        //动态加载展示不同标题的功能页面
        for (int i = 0; i < pageList.size(); i++) {
            WorkbenchPage workbenchPage = pageList.get(i);
            View menuView = inflater.inflate(R.layout.gridview_menu, null);
            TextView title = (TextView) menuView.findViewById(R.id.tv_title);
            title.setText(workbenchPage.getTitle());
            List<RootPage> rootPage = workbenchPage.getList();
            // Sorts the group's list in place by the natural order of orderId, so the list
            // returned by getList is itself reordered before the adapter sees it.
            Collections.sort(rootPage, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    RootPage rootPage = (RootPage) o;
                    RootPage root = (RootPage) t1;
                    return rootPage.getOrderId().compareTo(root.getOrderId());
                }
            });
            customGridView gridview = (customGridView) menuView.findViewById(R.id.gv_menu);
            // Tablets get five columns and other devices four.
            if (DeviceUtils.isTablet(WorkBenchActivity.this)) {
                gridview.setNumColumns(5);
            } else {
                gridview.setNumColumns(4);
            }
            // The click handler reads entries back from this adapter by position, so it sees the
            // same sorted order the grid shows.
            gridview.setAdapter(new GenericMenuAdapter(rootPage, WorkBenchActivity.this, "RootPage"));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    RootPage service = (RootPage) parent.getAdapter().getItem(position);
                    // An empty link marks a feature not yet open: the click is logged with
                    // addClickLog and only a toast appears.
                    if (StringFileUtils.isEmpty(service.getLinkUrl())) {
                        //统计点击次数
                        addClickLog(service.getText());
                        Toast.makeText(getApplicationContext(), "功能暂未开放，敬请期待！", 1000).show();
                    } else {
                        //统计点击次数
                        addClicksLog(service.getText());
                        Intent intent = new Intent(WorkBenchActivity.this, WebViewActivity.class);
                        // The link goes in as "url" and the entry text as "title", through a
                        // bundle merged into the extras. "parms" is the JSON of an empty map, i.e.
                        // "{}".
                        intent.putExtra("url",service.getLinkUrl());
                        intent.putExtra("flag", 1);
                        Map parms = new HashMap();
                        Bundle mBundle = new Bundle();
                        mBundle.putCharSequence("title", service.getText());
                        intent.putExtras(mBundle);
                        intent.putExtra("parms", JSON.toJSONString(parms));
                        // The result of WebViewActivity comes back to this activity with request
                        // code 1.
                        startActivityForResult(intent,1);
                    }
                }
            });
            // Sections are appended in the stored order of the groups.
            inflate.addView(menuView);
        }
        ll_layout.addView(inflate);
    }
}
