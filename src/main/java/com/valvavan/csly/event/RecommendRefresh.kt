/*
 * Carries one non-null RecommendEntity in bean and compares by identity, not contents.
 */
package com.valvavan.csly.event

import com.valvavan.csly.entity.RecommendEntity

class RecommendRefresh(val bean: RecommendEntity)
