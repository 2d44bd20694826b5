/*
 * Builds a pager of card pages followed by a single end card page, and keeps a progress bar and a
 * next button in step with the selected page. The subclass creates the end card view, which is
 * bound to the sequence before the adapter exists, because the adapter's last page returns that
 * same view. getItemsCount sets both the progress range and the number of card pages.
 */
package com.cylelix.lom.sequences.scroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.factories.CardFragmentFactory;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NonSwipeableViewPager;

/**
 * Sequence shown as pages: one per card, then the end card, with a progress bar and a next
 * button. cardSupportFrameLayout lies over the pages (introductions, results). Subclass layouts
 * hold view_pager, scroll_progress_view and card_support_layout.
 */
public abstract class SequenceScrollProgressFragment extends SequenceFragment {

    protected NonSwipeableViewPager viewPager;
    protected ScrollProgressView scrollProgressView;
    protected FrameLayout cardSupportFrameLayout;
    protected CardEndView endCardView;

    protected abstract CardEndView generateEndCard();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        scrollProgressView = view.findViewById(R.id.scroll_progress_view);
        cardSupportFrameLayout = view.findViewById(R.id.card_support_layout);

        // Must come before the adapter, since the last page reuses this instance instead of
        // building a new one.
        endCardView = generateEndCard();
        endCardView.bind(sequence);

        // The progress bar is sized from getItemsCount here, before any end card flag is set; the
        // next button advances one page with animation.
        scrollProgressView.configure(StyleManager.styleManagerForSequence(sequence),
                LocalizationManager.localizedString("globals.continue", trainingLanguage),
                getItemsCount(),
                v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change, whether by button, answer or code, updates the bar and the
                // next button's enabled state.
                scrollProgressView.setPosition(position);
            }
        });
        viewPager.setAdapter(buildAdapter());
        return view;
    }

    protected int getItemsCount() {
        return sequence.getCardsCount();
    }

    /**
     * One page per card, then the end card.
     */
    protected PagerAdapter buildAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                // One page more than the items: 5 cards give 6 pages, and position 5 is the end
                // card.
                return getItemsCount() + 1;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Card pages are built anew each time the pager instantiates them, while the end
                // card is always the same view.
                View page = position < getItemsCount()
                        ? CardFragmentFactory.viewForCard(sequence.getCards().get(position))
                        : endCardView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        };
    }

    protected void disableUserScroll() {
        // Called by subclasses whose pages move only through code.
        viewPager.allowSwipe(false);
    }

    protected void hideProgressControl() {
        scrollProgressView.setVisibility(View.GONE);
    }

    protected void showProgressControl() {
        scrollProgressView.setVisibility(View.VISIBLE);
    }
}
