/*
 * Empty implementation of the overview view listener, which declares no callbacks.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

class MatchMakingOverviewFragmentViewListener : IMatchMakingOverviewView.MatchMakingOverviewViewListener
