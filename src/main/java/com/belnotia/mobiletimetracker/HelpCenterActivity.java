/*
 * Shows the help screen as an accordion list. Header and content strings are loaded from
 * resources, paired by index and shown in a RecyclerView, where tapping a header expands its
 * content and collapses any other open row. The adapter keeps one selectedItem index that every
 * view holder reads and writes, and bind restores each recycled row's expanded state from it. The
 * on-screen back button and the system back key both return to LoginActivity, clearing the
 * activities above it, and finish this one.
 */
package com.belnotia.mobiletimetracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class HelpCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        // Binding must follow setContentView so that btnHCBack exists; it routes that button's
        // clicks to btnHCBack().
        ButterKnife.bind(this);

        // Headers and content are matched by position: bind reads contentData.get(position) for
        // every header index, and the item count comes from the header list, so both lists must
        // keep the same length and order.
        List<String> headerlist = GetHeaders();
        List<String> contentlist = GetContent();

// Init RecyclerView
        RecyclerView recyclerView = findViewById(R.id.HCRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is given the RecyclerView itself so that a clicked row can find the holder
        // of the row that is currently expanded.
        recyclerView.setAdapter(new SimpleAdapter( recyclerView, headerlist, contentlist));
    }

    // region Button Click Code
    @OnClick(R.id.btnHCBack)
    void btnHCBack() {
        try {
            Intent intent = new Intent(HelpCenterActivity.this, LoginActivity.class);
            // With CLEAR_TOP, if LoginActivity is already in the back stack, the activities above
            // it are removed instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Only a fixed label is logged here, not the exception text.
            GeneralFunctions.WriteErrorLog("HC", "Back Button", getApplicationContext());
        }
    }
    // endregion Button Click Code

    // region Back Key Press Code
    @Override
    public void onBackPressed() {
        // super is not called, so the system back key navigates to LoginActivity exactly like the
        // on-screen back button, rather than to whatever screen came before.
        try {
            Intent intent = new Intent(HelpCenterActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("HC", "Back Pressed", getApplicationContext());
        }
    }
    // endregion Back Key Press Code

    private List<String> GetHeaders() {
        List<String> result = new ArrayList<>();
        try {
            result.add(getResources().getString(R.string.Header1));
            result.add(getResources().getString(R.string.Header2));
            result.add(getResources().getString(R.string.Header3));
            result.add(getResources().getString(R.string.Header4));
            // The three leading spaces indent sub-topics under the unindented header before them,
            // so Header5 to Header8 appear as sub-items of Header4.
            result.add("   " + getResources().getString(R.string.Header5));
            result.add("   " + getResources().getString(R.string.Header6));
            result.add("   " + getResources().getString(R.string.Header7));
            result.add("   " + getResources().getString(R.string.Header8));
            result.add(getResources().getString(R.string.Header9));
            result.add("   " + getResources().getString(R.string.Header10));
            result.add("   " + getResources().getString(R.string.Header11));
            result.add(getResources().getString(R.string.Header12));
            result.add("   " + getResources().getString(R.string.Header13));
            result.add("   " + getResources().getString(R.string.Header14));
            result.add("   " + getResources().getString(R.string.Header15));
            result.add("   " + getResources().getString(R.string.Header16));
            result.add("   " + getResources().getString(R.string.Header17));
            result.add("   " + getResources().getString(R.string.Header18));
        } catch (Exception e) {
            // Any entries added before the failure are still returned, so the list may be shorter
            // than eighteen.
            GeneralFunctions.WriteErrorLog("HC", "Get Header Data", getApplicationContext());
            Log.e("Error:", "* " + e.getMessage());
        }
        return result;
    }

    private List<String> GetContent() {
        List<String> result = new ArrayList<>();
        try {
            // Content entry N is shown under header N, so the two methods must add their entries
            // in matching order.
            result.add(getResources().getString(R.string.Content1));
            result.add(getResources().getString(R.string.Content2));
            result.add(getResources().getString(R.string.Content3));
            result.add(getResources().getString(R.string.Content4));
            result.add(getResources().getString(R.string.Content5));
            result.add(getResources().getString(R.string.Content6));
            result.add(getResources().getString(R.string.Content7));
            result.add(getResources().getString(R.string.Content8));
            result.add(getResources().getString(R.string.Content9));
            result.add(getResources().getString(R.string.Content10));
            result.add(getResources().getString(R.string.Content11));
            result.add(getResources().getString(R.string.Content12));
            result.add(getResources().getString(R.string.Content13));
            result.add(getResources().getString(R.string.Content14));
            result.add(getResources().getString(R.string.Content15));
            result.add(getResources().getString(R.string.Content16));
            result.add(getResources().getString(R.string.Content17));
            result.add(getResources().getString(R.string.Content18));

        } catch (Exception e) {
            GeneralFunctions.WriteErrorLog("HC", "Get Content Data", getApplicationContext());
            Log.e("Error:", "* " +e.getMessage());
        }
        return result;
    }

    private static class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {

        /**
         * No row sits at position -1, so while nothing is expanded the lookup in onClick finds no
         * holder to collapse.
         */
        private static final int UNSELECTED = -1;

        private RecyclerView recyclerView;
        /**
         * Only one row can be expanded at a time; every holder reads and updates this single
         * index.
         */
        private int selectedItem = UNSELECTED;

        private List<String> headerData;
        private List<String> contentData;

        public SimpleAdapter(RecyclerView recyclerView, List<String> headerDataList, List<String> contentDataList) {
            this.headerData = headerDataList;
            this.contentData = contentDataList;
            this.recyclerView = recyclerView;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.help_center_recycler_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return headerData.size();
        }

        /**
         * A non-static inner class, so each holder can reach the adapter's selectedItem, data
         * lists and recyclerView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

            private ExpandableLayout expandableLayout;
            private TextView expandButton;
            private TextView expandContent;

            public ViewHolder(View itemView) {
                super(itemView);

                // bind views
                expandableLayout = itemView.findViewById(R.id.HCExpandableLayout);
                // The overshoot interpolator makes the content run slightly past full size before
                // it settles.
                expandableLayout.setInterpolator(new OvershootInterpolator());
                // The holder listens to its own expansion progress so that it can scroll the row
                // into view while it opens.
                expandableLayout.setOnExpansionUpdateListener(this);
                expandButton = itemView.findViewById(R.id.lblHCExpand_button);
                expandContent = itemView.findViewById(R.id.lblHCContent);

                // bind listeners
                expandButton.setOnClickListener(this);
            }

            public void bind() {
                int position = getAdapterPosition();
                boolean isSelected = position == selectedItem;

                expandButton.setText(headerData.get(position));
                expandContent.setText(contentData.get(position));
                expandButton.setSelected(isSelected);
                // Setting the state without animation makes a recycled view show its correct state
                // at once, not animate from whatever state the previous row left it in.
                expandableLayout.setExpanded(isSelected, false);
            }

            @Override
            public void onClick(View view) {
// Check for an expanded view, collapse if you find one
                SimpleAdapter.ViewHolder holder = (SimpleAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
                if (holder != null) {
                    holder.expandButton.setSelected(false);
                    holder.expandableLayout.collapse();
                }

                int position = getAdapterPosition();
                // Example: row 2 is open and row 5 is tapped, so row 2 collapses above, row 5
                // expands and selectedItem becomes 5. Tapping row 5 again collapses it through the
                // lookup above, and selectedItem resets to -1.
                if (position == selectedItem) {
                    // clicking the open view closes it
                    selectedItem = UNSELECTED;
                } else {
                    // expand clicked view
                    expandButton.setSelected(true);
                    expandableLayout.expand();
                    selectedItem = position;
                }
            }

            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                try {
                    Log.d("ExpandableLayout", "State: " + state);
                    // Scrolling only while expanding brings the opened content into view;
                    // collapsing does not move the list.
                    if (state == ExpandableLayout.State.EXPANDING) {
                        recyclerView.smoothScrollToPosition(getAdapterPosition());
                    }
                } catch (Exception e) {
                    Log.e("Error: ", "* "+ e.getMessage());
                }
            }
        }
    }
}
