package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Text element: an export file path of a library.
 */
public class LibraryExportFilePath extends BeanElement {
}
