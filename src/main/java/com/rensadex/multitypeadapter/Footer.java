package com.rensadex.multitypeadapter;

/**
 * The item that stands for the footer row at the end of a list. It carries no data: the footer
 * binder registered for this class draws the list's load state.
 */
public class Footer {
}
