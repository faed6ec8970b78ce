package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Text element: the path of the system export files.
 */
public class SystemExportPath extends BeanElement {
}
