/*
 * Builds a minimal SecondHandCarBean holding only the dealer's deptId and source from the extras.
 * The bean reaches the MerchantDescribeFragment placed in merchant_container through the
 * SecondHandCarData interface.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.fitcar.R;

/**
 * The dealer of a second-hand car (extras "deptId", "source"), shown by MerchantDescribeFragment.
 */
public class MerchantDescribeActivity extends BaseActivtiy implements SecondHandCarData {

	private SecondHandCarBean secondHandCarBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_describe);
		setTitles(R.string.merchant_describe);
		String deptId = getIntent().getStringExtra("deptId");
		// A missing or empty deptId leaves the bean null, so getSecondHandCarData returns null to
		// the fragment.
		if (!TextUtils.isEmpty(deptId)) {
			secondHandCarBean = new SecondHandCarBean();
			secondHandCarBean.detail = new SecondHandCarBean.Detail();
			secondHandCarBean.detail.deptId = deptId;
			secondHandCarBean.detail.source = getIntent().getStringExtra("source");
		}
		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate; the bean is still rebuilt above.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.merchant_container, MerchantDescribeFragment.newInstance()).commit();
		}
	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return secondHandCarBean;
	}
}
