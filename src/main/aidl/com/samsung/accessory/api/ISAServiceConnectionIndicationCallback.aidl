// Callback of the accessory framework service (ISAFrameworkManagerV2); only its binder is passed.
package com.samsung.accessory.api;

interface ISAServiceConnectionIndicationCallback {
}
