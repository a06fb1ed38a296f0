/*
 * Shows the people whose ids arrive in a MessageAttributePO intent extra, one row per id, looked
 * up through MXPersonCacheHolder. onCreate needs a strict order: handleIntent must set attributePO
 * before initView reads its id count for the title, and initView must create loadingView and
 * mAdapter before initData uses them. The adapter holds the same personList instance that initData
 * fills, so one notifyDataSetChanged call is enough to show the loaded rows.
 */
package com.welbefen.kit.internal.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.circle.adapter.ConcernedPeopleAdapter;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.circle.MessageAttributePO;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;

import java.util.ArrayList;
import java.util.List;

public class CircleConcernedPeopleUI extends BaseActivity {
	public static final String ATTRIBUTE_KEY = "message_attribute_po";
	/**
	 * Filled once by initData and shared by reference with ConcernedPeopleAdapter, so it stays
	 * final and is changed only in place.
	 */
	private final List<CachePerson> personList = new ArrayList<CachePerson>();
	private MessageAttributePO attributePO;
	private ProgressBar loadingView;
	private ConcernedPeopleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_circle_concerned_people_activity);
		handleIntent();
		initView();
		initData();
	}

	private void initData() {
		// The lookup below runs synchronously in this call, so the progress bar is shown and
		// hidden again within the same method.
		loadingView.setVisibility(View.VISIBLE);
		MXPersonCacheHolder holder = MXPersonCacheHolder.getInstance();
		for (String pid : attributePO.getIds()) {
			// Whatever the cache returns is added without filtering, so rows keep the order of
			// getIds(), one per id, duplicates included.
			CachePerson cachePerson = holder.getCachePersonByID(this, pid);
			personList.add(cachePerson);
		}

		mAdapter.notifyDataSetChanged();
		loadingView.setVisibility(View.GONE);
	}

	private void initView() {
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleConcernedPeopleUI.this.finish();
			}
		});

		TextView titleName = (TextView) findViewById(R.id.title_name);
		// The count in the title is the number of ids, which equals the number of rows initData
		// adds.
		titleName.setText(getString(R.string.mx_circle_concerned_people_title, attributePO.getIds().size()));

		loadingView = (ProgressBar) findViewById(R.id.loadingView);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new ConcernedPeopleAdapter(personList);
		recyclerView.setAdapter(mAdapter);
	}

	private void handleIntent() {
		// The extra under ATTRIBUTE_KEY is required; without it attributePO stays null and
		// initView fails when it reads getIds().
		attributePO = (MessageAttributePO) getIntent().getSerializableExtra(ATTRIBUTE_KEY);
	}
}
