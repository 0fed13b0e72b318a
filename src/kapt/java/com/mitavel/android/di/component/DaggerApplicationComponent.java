package com.mitavel.android.di.component;

/**
 * Seen by kapt only (pom.xml, execution "kapt"). kapt reads every source except the @Component
 * interface and the hand-kept DaggerApplicationComponent, so Dagger writes factories, members
 * injectors and subcomponents but no component; this empty class keeps StarboxApplication's import
 * resolvable there. The class that runs is src/main/java/.../DaggerApplicationComponent.java.
 */
public final class DaggerApplicationComponent {}
