package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Text element: the directory of the project's class files.
 */
public class ClassFilePath extends BeanElement {
}
