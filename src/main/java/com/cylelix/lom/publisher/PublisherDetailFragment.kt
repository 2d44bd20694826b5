/*
 * Shows one publisher's trainings in a grid below a header with the publisher's name and a
 * training count. newInstance stores only the publisher's uid in the arguments. onCreate loads the
 * publisher back from that uid, so it can be found again when the fragment is recreated.
 * onViewCreated then selects that publisher's trainings from the local Realm, sorts them by title,
 * fills the header and hands the list to a catalogue adapter laid out as a grid.
 */
package com.cylelix.lom.publisher

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.catalog.categories.CatalogCategoriesAdapter
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderView

/**
 * A publisher and the trainings it publishes; a tap opens a training.
 */
class PublisherDetailFragment : AbstractFragment() {

    private lateinit var publisher: Publisher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was built without arguments, so newInstance
        // must be used; the cast throws when no Publisher has that uid, since null cannot become
        // the non-null Publisher type.
        publisher = EntitiesFactory.entityForUID("Publisher", requireArguments().getString(ARG_PUBLISHER_ID)) as Publisher
    }

    override fun getLayoutResource(): Int = R.layout.fragment_list_with_header

    override fun configureStyle() {
        requireView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call drops trainings without a publisher; sorting on lower-cased titles ignores
        // case, so "alpha" comes before "Beta".
        val trainings = Training.allTrainings(RealmManager.sharedInstance().defaultRealm)
            .filter { it.publisher?.uid == publisher.uid }
            .sortedBy { it.title.lowercase() }
        // Exactly one training takes the singular caption; any other count, zero included, fills
        // COUNT in the plural one, e.g. 4 trainings give COUNT = "4".
        val subtitle = if (trainings.size == 1) "CatalogueViewController.trainingsCount.one.caption".localized()
            else "CatalogueViewController.trainingsCount.many.caption".localized(mapOf("COUNT" to trainings.size.toString()))
        view.findViewById<HeaderView>(R.id.list_header).bind(publisher.name, subtitle)

        val adapter = CatalogCategoriesAdapter()
        adapter.setData(trainings, null)
        view.findViewById<RecyclerView>(R.id.list_recycler_view).apply {
            // The column count comes from an integer resource, so it can differ between screen
            // configurations.
            layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.catalog_category_detail_grid_column_number))
            this.adapter = adapter
        }
    }

    override fun analyticsScreenViewName(): String = "Publisher"

    companion object {
        private const val ARG_PUBLISHER_ID = "arg_publisher_id"

        @JvmStatic
        fun newInstance(publisher: Publisher): PublisherDetailFragment {
            return PublisherDetailFragment().apply {
                arguments = Bundle().apply { putString(ARG_PUBLISHER_ID, publisher.uid) }
            }
        }
    }
}
