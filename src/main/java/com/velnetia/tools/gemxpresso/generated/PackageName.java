package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Text element: the Java package of the project.
 */
public class PackageName extends BeanElement {
}
