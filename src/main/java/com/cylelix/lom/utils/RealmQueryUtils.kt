/*
 * Adds set-membership filters to a Realm query by expanding a collection into a grouped chain of
 * equalTo or notEqualTo conditions. Each function changes and returns the same query, so calls can
 * be chained.
 */
package com.cylelix.lom.utils

import com.cylelix.framework.utils.CollectionUtils

import io.realm.RealmQuery

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
object RealmQueryUtils
{
	fun `in`(attribute: String, values: Collection<*>, query: RealmQuery<*>): RealmQuery<*>
	{
		// An empty collection adds an equality against a fixed literal instead of leaving the
		// query unchanged.
		return if (CollectionUtils.isEmpty(values))
		{
			query.equalTo(attribute, "TheCakeIsALie-HL3IsALie-GabeWeHateYou")
		}
		else {
			query.beginGroup()
			// For [a, b, c] this builds (attribute == "a" OR attribute == "b" OR attribute ==
			// "c"), comparing each value's toString().
			values.withIndex().forEach {(index, value) ->
				if (index > 0)
				{
					query.or()
				}
				query.equalTo(attribute, value.toString())
			}
			query.endGroup()
		}
	}

	fun inInt(attribute: String, values: Collection<*>, query: RealmQuery<*>): RealmQuery<*>
	{
		return if (CollectionUtils.isEmpty(values))
		{
			// An integer field cannot equal two different values at once, so this group matches no row.
			query.beginGroup()
				.equalTo(attribute, 0L)
				.equalTo(attribute, 1L)
				.endGroup()
		}
		else {
			query.beginGroup()
			values.withIndex().forEach {(index, value) ->
				if (index > 0)
				{
					query.or()
				}
				// Every value must be an Int, or the cast throws ClassCastException.
				query.equalTo(attribute, value as Int)
			}
			query.endGroup()
		}
	}

	fun notIn(attribute: String, values: Collection<*>, query: RealmQuery<*>): RealmQuery<*>
	{
		// Empty values leave the query as it is; [a, b] adds (attribute != "a" AND attribute !=
		// "b").
		return if (CollectionUtils.isEmpty(values))
		{
			query
		}
		else {
			query.beginGroup()
			values.forEach {value ->
				query.notEqualTo(attribute, value.toString())
			}
			query.endGroup()
		}
	}
}
