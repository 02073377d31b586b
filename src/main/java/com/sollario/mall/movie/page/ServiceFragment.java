/*
 * Shows a cinema's address, its first phone number and its service labels. onCreateView inflates
 * the layout and looks up the views; bindCinema then fills them from a CinemaDetail and wires the
 * address and phone rows. A click on either row is handed to the hosting CinemaScheduleActivity to
 * open directions or to dial.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.adapter.LabelAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.Service;

import java.util.List;

public class ServiceFragment extends MallBaseFragment {
  private final String TAG = "ServiceFragment";

  private TextView tvAddress;
  private TextView tvTel;

  private RecyclerView rvService;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A fresh layout is inflated on each call, with no parent attached.
    rootView = inflater.inflate(R.layout.fragment_service, null);
    initView();
    return rootView;
  }

  @Override
  public void initView() {
    tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
    tvTel = (TextView) rootView.findViewById(R.id.tvTel);
    rvService = (RecyclerView) rootView.findViewById(R.id.rv_service);

    // The service labels are laid out as a vertical list.
    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    rvService.setLayoutManager(manager);
  }

  /**
   * Must be called after onCreateView, because it writes to the views found there. A null cinema
   * changes nothing, and an empty address keeps the text shown before.
   */
  public void bindCinema(final CinemaDetail cinema) {
    if(cinema != null) {
      if (!StringUtils.isEmpty(cinema.getAddress())) {
        tvAddress.setText(cinema.getAddress());
      }

      // An empty telephone list keeps whatever was shown before. Only the first entry is shown and
      // dialed.
      if (ListUtils.isNotEmpty(cinema.getTelephones())
          && !StringUtils.isEmpty(cinema.getTelephones().get(0))) {
        tvTel.setText(cinema.getTelephones().get(0));
      }

      // With no services, any adapter set by an earlier bind stays in place.
      if (ListUtils.isNotEmpty(cinema.getServices())) {
        List<Service> dataList = cinema.getServices();
        rvService.setAdapter(new LabelAdapter(dataList));
      }

      // Each bind replaces the click listeners set before. The host must be a
      // CinemaScheduleActivity, or the cast throws on click.
      findChild(R.id.llAddress).setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          ((CinemaScheduleActivity) getActivity()).toRouteActivity();
        }
      });

      findChild(R.id.llTel).setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          // The phone list is read again from the bound cinema at click time, and null is passed
          // when the list is empty.
          VdsAgent.onClick(this, v);
          ((CinemaScheduleActivity) getActivity()).gotoTel(
              ListUtils.isNotEmpty(cinema.getTelephones()) ? cinema.getTelephones().get(0) : null);
        }
      });
    }
  }
}
