/*
 * newInstance stores the category in the arguments. onCreateView inflates the graph layout.
 * onViewCreated builds a GraphWork for the category, wires the week and month buttons to it, and
 * asks for the week chart first. Each button click asks the same GraphWork for a task and passes
 * no result receiver.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.healthy.view.base.BaseFragment;
import com.ralvomex.healthylib.R;

/**
 * One monitoring item's chart: GraphWork draws the item's category (its constructor's type) for
 * the week, or for the month once that is picked.
 */
public class GraphFragment extends BaseFragment implements View.OnClickListener {
    private GraphWork graphWork;

    public static GraphFragment newInstance(int category) {
        // Build it only through newInstance, because getTagKey and onViewCreated read the category
        // argument and getArguments() is null without it.
        GraphFragment fragment = new GraphFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** One chart per category. */
    @Override
    public String getTagKey() {
        // Appends the category to the class name, so category 5 gives the class name followed by
        // "5". This matches the tag DetectingGridActivity looks the chart up by.
        return super.getTagKey() + getArguments().getInt("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ajk_fragment_graph, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new GraphWork on each view creation, so a re-created view starts again from the week
        // chart.
        graphWork = new GraphWork(this, getArguments().getInt("category"));
        $(R.id.graph_week).setOnClickListener(this);
        $(R.id.graph_month).setOnClickListener(this);
        graphWork.Execute(GraphWork.SHOW_WEEK_GRAPH, null);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the month button, which here means the week button, shows the week.
        graphWork.Execute(v.getId() == R.id.graph_month ? GraphWork.SHOW_MONTH_GRAPH : GraphWork.SHOW_WEEK_GRAPH, null);
    }
}
