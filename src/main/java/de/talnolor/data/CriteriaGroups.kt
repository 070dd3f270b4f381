package de.talnolor.data

class CriteriaGroups(val groups: List<CriteriaGroup>)

/**
 * Criteria of RSS feeds: the [criteria] a user sets, the [results] they lead to, the feeds they
 * apply to, and feed texts by localization key.
 */
class CriteriaGroup(
    val criteria: List<String>,
    val results: List<String>,
    val feedNames: List<String>,
    val feedTags: Map<String, String>,
)
