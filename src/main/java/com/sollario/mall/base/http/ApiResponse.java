package com.sollario.mall.base.http;

import com.rensarix.baselibrary.http.ResponseEntity;

/**
 * Typed response filled by BaseServerDBImpl. It adds nothing to ResponseEntity.
 */
public class ApiResponse<T> extends ResponseEntity<T> {

}
