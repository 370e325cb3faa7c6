/*
 * Declares no fields or methods.
 */
package com.oblalio.core.common.bean;

public class UserPrivacyConfig {
}
