/*
 * Shows the question's images in a grid of 3 columns on tablets and 2 otherwise, or a NoDataView
 * placeholder when there are none. configureStyle sets columnNumber, the background and the
 * placeholder text; onViewCreated then builds the grid, gives the adapter the data and switches
 * between grid and placeholder. configureGrid reads columnNumber, which only configureStyle sets,
 * so configureStyle must run before onViewCreated; with 0 columns GridLayoutManager rejects the
 * span count.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator;

public class SequenceTagCloudResultImagesFragment extends SequenceFragment {

    private static final String ARG_QUESTION_DATA = "arg_question_data";

    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    @BindView(R.id.no_data) protected NoDataView noDataView;

    /**
     * Column count chosen in configureStyle; it is also the span count of the grid and the column
     * count passed to the spacing decorator.
     */
    private int columnNumber;
    /**
     * Created in configureGrid, so it is null until onViewCreated has run.
     */
    private SequenceTagCloudResultImagesAdapter adapter;
    private SequenceTagCloudQuestionData data;

    // Life-cycle
    public static SequenceTagCloudResultImagesFragment newInstance(SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION_DATA, data);
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        SequenceTagCloudResultImagesFragment fragment = new SequenceTagCloudResultImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null) {
            data = getArguments().getParcelable(ARG_QUESTION_DATA);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureGrid();
        // setData must come after configureGrid, which creates the adapter, and before
        // updateVisibility, which reads the adapter's item count.
        adapter.setData(data, sequence);
        updateVisibility();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result_images;
    }

    @Override
    protected void configureStyle() {
        StyleManager sm = StyleManager.sharedInstance();
        // For example, a phone gets 2 columns, so 5 images fill three rows of 2, 2 and 1.
        columnNumber = StyleManager.isTablet() ? 3 : 2;

        int bgColor = sm.colorForKey("sequence.tagCloud.question.background");
        // getView() is null while no view exists, so the background is only set once the fragment
        // has a view.
        if (getView()!=null) {
            getView().setBackgroundColor(bgColor);
        }

        noDataView.configure("ui/placeholders/tag_cloud.png", LocalizationManager.localizedString("SequenceTagCloudResultViewController.sortedImages.placeholder", sequence.getTrainingLanguage()), AssetsManager.Companion.sharedInstance());
    }

    private void configureGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnNumber);
        // Item changes do not alter the recycler's own size, so it can skip relayout on them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SequenceTagCloudResultImagesAdapter();

        int spacing = getResources().getDimensionPixelSize(R.dimen.multi_home_global_padding);
        // The decorator gets the spacing and the column count so gaps line up with the grid
        // columns.
        SpacingItemDecorator itemDecoration = new SpacingItemDecorator(spacing, columnNumber, true, true);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
    }

    private void updateVisibility() {
        // The count is 0 when data or its images list is null, as well as when the list is empty,
        // and any of these cases shows the placeholder.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

}
