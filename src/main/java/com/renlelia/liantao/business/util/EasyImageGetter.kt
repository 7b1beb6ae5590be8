package com.renlelia.liantao.business.util
