/*
 * Empty base class whose only role is to make all subclasses Serializable.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;

public class BaseVo implements Serializable {
 
}
