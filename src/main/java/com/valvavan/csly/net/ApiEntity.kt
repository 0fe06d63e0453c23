package com.valvavan.csly.net
