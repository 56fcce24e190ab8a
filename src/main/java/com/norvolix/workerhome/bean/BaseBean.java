/*
 * Empty Serializable superclass that lets every bean extending it be serialized.
 */
package com.norvolix.workerhome.bean;

import java.io.Serializable;

/**
 * javabean的基类
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 7243921366854507123L;


}
