package com.vellelia.yeslibrary.ui.base;

/**
 * Stand-in for the form host's list component (a grid or list that holds components of its
 * rows); null for a component placed on the form itself.
 */
public interface IListComponent {
}
