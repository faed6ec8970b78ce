package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Text element: the conversion output directory.
 */
public class OutputFilePath extends BeanElement {
}
