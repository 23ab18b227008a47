// SKELETON
package com.rensadex.multitypeadapter;

public class MultiTypeList {
}
