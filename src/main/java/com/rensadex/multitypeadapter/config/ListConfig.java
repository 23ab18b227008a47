// SKELETON
package com.rensadex.multitypeadapter.config;

public class ListConfig {
}
