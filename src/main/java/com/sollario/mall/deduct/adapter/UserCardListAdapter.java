/*
 * Specialises CardListAdapter so that card rows and a type 102 footer are built from this module's
 * layouts. Both onCreateViewHolder and the createHolder override go through createUserHolder,
 * which inflates with the inherited context. Type 102 gets the card foot view, shown straight
 * away, and any other type gets the card row.
 */
package com.sollario.mall.deduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.deduct.R;

public class UserCardListAdapter extends CardListAdapter{

    public UserCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public CardListBaseHolder createHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserCardViewHolder createUserHolder(ViewGroup parent, int viewType)
    {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_foot_view, parent, false);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
        }
        return new UserCardViewHolder(view, viewType);
    }

    /**
     * Adds no fields or behaviour to the base holder; it only gives createUserHolder a distinct
     * return type.
     */
    class UserCardViewHolder extends CardListAdapter.CardListBaseHolder
    {

        UserCardViewHolder(View view, int viewType) {
            super(view, viewType);
        }
    }
}
