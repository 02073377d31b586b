/*
 * Hosts a CinemaFragment in R.id.fl, built from the intent's "cinemaIds", "youhuiId",
 * "youhuiTitle" and "ToApp_Flag" extras, the last defaulting to -1.
 */
package com.rensarix.maizuo.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rensarix.maizuo.main.fragment.CinemaFragment;

public class MovieCinemaActivity extends BaseActivity {

	public CinemaFragment cinemaFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fl);

		String movieId = getIntent().getStringExtra("cinemaIds");
		String youhuiId = getIntent().getStringExtra("youhuiId");
		String youhuiTitle = getIntent().getStringExtra("youhuiTitle");
		cinemaFrag = CinemaFragment.newInstance(
				"FROM_MOVIE_CINEMA_ACTIVITY", movieId, getIntent().getIntExtra("ToApp_Flag", -1),
				youhuiId, youhuiTitle);

		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.replace(R.id.fl, cinemaFrag, "CinemaFrag");
		mFragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// The fragment handles back first; the activity finishes only when it returns false.
		if (!cinemaFrag.handleBackPressed()) {
			finish();
		}
	}
}
