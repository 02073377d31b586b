package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.movie.MovieResources;

public abstract class BaseRecyclerViewFragment extends MallBaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before initView runs, because initView looks up the list
        // inside it.
        rootView = inflater.inflate(MovieResources.LayoutRes.fragment_base_recyclerview, container, false);
        initView();
        return rootView;
    }


    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findChild(MovieResources.IdRes.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The subclass's getAdapter supplies the adapter, and it is called again each time the
        // view is created.
        recyclerView.setAdapter(getAdapter());
    }

    public abstract RecyclerView.Adapter getAdapter();

}
