package io.calvelin.tvquality.entities;

/**
 * A genre of the VOD catalog's "Ganres" category: a name and whether it is selected.
 */
public class GanreCategory extends VodCategory {
}
