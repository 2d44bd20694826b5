package com.cylelix.lom.utils.factories

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cylelix.lom.data.model.impl.Sequence

/**
 * Builds the screen of a sequence from its type (SequenceType.fragmentClass), with the arguments
 * every sequence screen reads: the sequence and training uids and the options.
 */
object SequenceFragmentFactory {

    /**
     * Null for no sequence or a type without a screen (open URL).
     */
    fun fragmentForSequence(sequence: Sequence?, options: Bundle? = null): Fragment? {
        val fragmentClass = sequence?.sequenceType()?.fragmentClass ?: return null
        val fragment = fragmentClass.getDeclaredConstructor().newInstance() as Fragment
        fragment.arguments = Bundle().apply {
            putString("arg_sequence_uid", sequence.uid)
            putString("arg_training_uid", sequence.training.uid)
            if (options != null) putBundle("arg_options", options)
        }
        return fragment
    }
}
