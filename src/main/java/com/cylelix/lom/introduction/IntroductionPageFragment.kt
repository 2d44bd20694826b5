/*
 * Hosts one introduction page. newInstance stores the page configuration map in the fragment
 * arguments, onCreateView picks a page view class from the map's type value and builds it by
 * reflection, and onViewCreated hands the view the map and an assets manager. The cardTypes table
 * in the companion is the only link between type strings and view classes, so a new page type has
 * to be registered there.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import java.lang.reflect.InvocationTargetException
import java.util.HashMap

/**
 * Introduction page fragment.
 */
class IntroductionPageFragment : AbstractFragment() {

    /**
     * No layout resource is inflated here; the view is built in onCreateView instead.
     */
    override fun getLayoutResource(): Int {
        return 0
    }

    private lateinit var configurationData: Map<String, Any>
    private lateinit var assetsManager: AssetsManager
    private var pageView: IntroductionPageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment must be made through newInstance, since configurationData stays unset
        // without arguments and the next line reads it.
        if (arguments != null) {
            configurationData = arguments!!.getSerializable(ARG_DATA) as Map<String, Any>
        }
        val cardType = ValuesUtils.stringFromObject(this.configurationData[CARD_TYPE_KEY])
        try {
            // The type must be a registered key: a missing one gives null, and the !! then throws
            // an exception that the catches below do not handle.
            val pageViewClass = cardTypes[cardType]
            // The single-Context constructor exists because the page views declare @JvmOverloads
            // constructors.
            val constructor = pageViewClass!!.getDeclaredConstructor(Context::class.java)
            // container must be non-null. Its context becomes the page view's context, which the
            // final page casts to IntroductionActivity.
            pageView = constructor.newInstance(container!!.context) as IntroductionPageView
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        // After a caught reflection error, pageView stays null and the fragment has no view.
        return pageView as View?
    }

    /**
     * Styling is done by the page view's configure.
     */
    override fun configureStyle() {
        // NOP
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageView?.let {
            // With several trainings the shared assets manager is used; otherwise one scoped to
            // the current training is used.
            assetsManager = if (ConfigurationManager.get().multiTrainings) AssetsManager.sharedInstance() else AssetsManager.forTraining(Training.currentTraining())
            // Configuring here relies on the page view having already inflated and bound its
            // children in its constructor.
            it.configure(configurationData, assetsManager)
        }
    }

    /**
     * Page view interface to configure background and/or animate relevant components.
     */
    interface IntroductionPageView {
        /**
         * Configure page data and assets.
         * @param configurationData page configuration data
         * @param assetsManager assets manager for retrieving page resource
         */
        fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager)
    }

    companion object {
        private const val ARG_DATA = "args_data"
        private const val CARD_TYPE_KEY = "type"
        /**
         * Maps the configuration's type value to the page view class to instantiate.
         */
        private var cardTypes: MutableMap<String, Class<*>> = HashMap()

        init {
            cardTypes["centeredTitle"] = IntroductionPageCenteredTitleView::class.java
            cardTypes["final"] = IntroductionPageFinalView::class.java
        }

        /**
         * Create new instance of page fragment from configuration data.
         * @param configurationData page configuration data
         * @return newly allocated page fragment
         */
        fun newInstance(configurationData: HashMap<String, Any>): IntroductionPageFragment {

            val fragment = IntroductionPageFragment()
            val args = Bundle()
            // HashMap is Serializable, so the map can go into the Bundle, but its values must be
            // serializable too for the arguments to be saved.
            args.putSerializable(ARG_DATA, configurationData)
            fragment.arguments = args
            return fragment
        }
    }
}
