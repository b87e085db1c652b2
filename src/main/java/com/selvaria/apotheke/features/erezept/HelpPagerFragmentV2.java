/*
 * Shows four static help layouts in a ViewPager2 and swaps a "next" button for a "to scanner"
 * button on the last page. Both buttons and the system back press end up calling navigateUp. Pages
 * come from a fixed array of layout ids, and the adapter inflates them without binding any data.
 */
package com.selvaria.apotheke.features.erezept;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selvaria.apotheke.R;

public class HelpPagerFragmentV2 extends BaseLegacyFragment {

    /**
     * Set in onCreateView and returned as the content view; the lookups below use the view
     * argument instead.
     */
    private View root;
    private ViewPager2 pager;
    private Button btnNext;
    private Button btnToScanner;

    // Static layout IDs for each page
    private static final int[] PAGES = new int[] {
            R.layout.erezept_helpscan1,
            R.layout.erezept_helpscan2,
            R.layout.erezept_helpscan3,
            R.layout.erezept_helpscan4
    };

    /**
     * Takes no arguments, so no Bundle is attached.
     */
    public static HelpPagerFragmentV2 newInstance() {
        return new HelpPagerFragmentV2();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.erezept_viewpage, container, false);
        return root;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        // Insets are applied once the view exists, before the children are looked up.
        applyEdgeToEdge(view, true);

        // No null checks here; all three ids must exist in erezept_viewpage or the calls below
        // throw.
        pager = view.findViewById(R.id.erezept_Viewpage);
        btnNext = view.findViewById(R.id.button5);
        btnToScanner = view.findViewById(R.id.button6);

        // The pages are defined entirely by the PAGES array; its length sets the page count.
        pager.setAdapter(new StaticLayoutPagerAdapter(PAGES));

        // The shared listener receives this fragment and an index that tells the two buttons
        // apart.
        btnNext.setOnClickListener(new HelpPagerClickListener(this, 0));

        btnToScanner.setOnClickListener(new HelpPagerClickListener(this, 1));

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // With four pages only position 3 is last, so Next hides and the scanner button
                // shows.
                boolean last = (position == PAGES.length - 1);
                btnNext.setVisibility(last ? View.GONE : View.VISIBLE);
                btnToScanner.setVisibility(last ? View.VISIBLE : View.GONE);
            }
        });

        // Bound to the view lifecycle, so the callback goes away with the view; back always
        // navigates up, whichever page is showing.
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        goBackToScanner();
                    }
                }
        );
    }

    private void goBackToScanner() {
        navigateUp();
    }

    public static void onNextClick(HelpPagerFragmentV2 fragment, View v) {
        // From page 3 next = 4, which is not below 4, so it leaves instead of paging.
        int next = fragment.pager.getCurrentItem() + 1;
        if (next < PAGES.length) {
            fragment.pager.setCurrentItem(next);
        } else {
            fragment.goBackToScanner();
        }
    }

    /**
     * Leaves the help screen straight away, whichever page is showing.
     */
    public static void onScannerButtonClick(HelpPagerFragmentV2 fragment, View v) {
        fragment.goBackToScanner();
    }

    // -------- Adapter using static layout IDs --------

    public static class StaticLayoutPagerAdapter extends RecyclerView.Adapter<StaticLayoutPagerAdapter.VH> {

        /**
         * The array is stored as passed; its values double as view types.
         */
        private final int[] layouts;

        public StaticLayoutPagerAdapter(int[] layouts) {
            this.layouts = layouts;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder can index layouts by
            // viewType and holders are never reused across pages.
            return position;
        }

        @Override
        public int getItemCount() {
            // One page per layout id, four for PAGES.
            return layouts.length;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType equals the position, so it is a valid index into layouts.
            View v = inflater.inflate(layouts[viewType], parent, false);
            return new VH(v);
        }

        /**
         * Pages are static, so binding does nothing.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Static, nothing to bind
        }

        /**
         * Exists only to satisfy the RecyclerView.ViewHolder contract; it keeps no view
         * references.
         */
        public static class VH extends RecyclerView.ViewHolder {
            public VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
