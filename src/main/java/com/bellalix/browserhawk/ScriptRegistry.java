/*
 * Holds fixed JavaScript snippets keyed by file name, filled once in a static block and looked up
 * with get. The connectionspeed.js entry measures download speed by timing image loads; the
 * uploadspeed.js entry measures upload speed by timing POST requests. A name that was never
 * registered yields null.
 */
package com.bellalix.browserhawk;

import java.util.HashMap;

class ScriptRegistry {

	private static HashMap scripts;

	static {
		scripts = new HashMap();
		// The download test loads a size-0 image three times and keeps the shortest time as
		// latency, then loads size 15. Each load gives bits per second as size*1024*8 over the
		// time less latency, and the next size is the largest listed one below twice the kilobytes
		// the remaining testSeconds could carry, capped by the 680530 literal unless root differs
		// from officialRoot. Example: size 15 in 100 ms gives 1,228,800 bps; 1,900 ms left carry
		// about 285, doubled to 570, so 405 loads next. Sizes from 2000 up are requested as jpg;
		// after cs_max seconds without a load the callback gets the defaults.
		scripts
				.put(
						"connectionspeed.js",
						"this.connectionspeed=function(callback,options){if(bb_net_active){window.setTimeout(function(){that.connectionspeed(callback,options);},200);return;};cs_net_active=true;var U;if(typeof options!='object'&&options!=U){throw new TypeError('Second argument to bhawk.connectionspeed() must be configuration data in JSON format');};var $a=(options&&options['testSeconds'])?options['testSeconds']:2;var $b=(options&&options['maxBpsCutoff'])?options['maxBpsCutoff']:0;var $c=(options&&options['defaultSpeed'])?options['defaultSpeed']:-1;var $d=(options&&options['defaultSpeed'])?options['defaultLatency']:-1;$e(callback,$a,$b,0,1,9999,$c,$d);};var $e=function(callback,$a,$b,$f,$g,$h,$i,$j){cs_spdone=false;cs_img=new Image(1,1);cs_gStart=new Date().getTime();cs_img.onload=function(){cs_gStop=new Date().getTime();cs_img.onload='';cs_spdone=true;};var $k=($f>=2000)?'jpg':'gif';cs_img.src=root+'img'+$f+'.'+$k+'?r='+new Date().getTime()+'&x-acct='+encodeURI(account);var $l=function(){if(cs_spdone){cs_time=cs_gStop-cs_gStart;if($f==0){$h=Math.min($h,cs_time);if($g<2){return $e(callback,$a,$b,$f,$g+1,Math.min($h,cs_time),$i,$j);}else{return $e(callback,$a,$b,15,0,$h,$i,$j);}};var $m=0;var rt=(cs_time>$h)?cs_time-$h:cs_time;if(rt!=0){$m=(Math.round(($f*1024)*8/(rt/1000)));};var $n=$a*1000-cs_time;var $o=$n*$m/(8*1000*1024);var $p=$q($o);if($f==15&&$b>0&&$m>$b*1.25){cs_net_active=false;cs_last_bps=$m;cs_last_latency=$h;if(callback)callback($m,$h);}else if($f==15&&$p>0){$e(callback,$a,$b,$p,0,$h,$i,$j);}else{cs_net_active=false;cs_last_bps=$m;cs_last_latency=$h;if(callback)callback($m,$h);}}else{if(new Date().getTime()-cs_gStart>(cs_max*1000)){cs_spdone=true;cs_img.onerror='';cs_img.src='';cs_last_bps=-1;cs_last_latency=-1;if(callback)callback($i,$j);}else{window.setTimeout($l,100);}}};window.setTimeout($l,100);};var $r=function(){return officialRoot!=root;};var $q=function($s){$s*=2;var $t=680530;var $u=[5000,4000,3000,1953,976,690,405,255,180,135,45];for(i in $u){if($s>$u[i]&&($u[i]<=$t||$r()))return $u[i];};return 0;};\n");
		// The upload test uses XDomainRequest where defined, else XMLHttpRequest or the ActiveX
		// fallback. Two small 'BH' posts set latency as their minimum, then firstDataSize (default
		// 50000) random printable characters are posted and bps is size over (elapsed less
		// latency, at least 1 ms) times 8000. Example: 50000 in 400 ms gives 1,000,000 bps; with
		// testSeconds 2 the 1,600 ms left fit 200000 bytes, under the 500000 default maximum, so
		// one larger post follows. A poller reports -1 for both values after maxWait seconds,
		// default 30.
		scripts
				.put(
						"uploadspeed.js",
						"var uploadholder=function(){var $a=false;var $b;var $c;var $d;var $e;var $f;var us_net_active=false;var $g=2;var $h='';var $i,end,$j,$k;var $l;var $m=false;var $n,$o=99999,$p=0;var $q=0;var $r,$s;var $t;if(typeof XDomainRequest!=='undefined'){$m=true;};var $u=function(callback){$j=new Date().getTime();var $v=function(){if($a){us_net_active=false;us_last_bps=$s;us_last_latency=$o;if(callback){callback(us_last_bps,us_last_latency);}}else if(new Date().getTime()-$j>($f*1000)){$a=true;us_last_bps=-1;us_last_latency=-1;if(callback){callback(us_last_bps,us_last_latency);}}else{window.setTimeout($v,100);}};window.setTimeout($v,100);if($m){$w();}else{$x();}};var $y=function(){if($m){try{return new XDomainRequest();}catch(e){}};try{return new XMLHttpRequest();}catch(e){};try{return new ActiveXObject('Msxml2.XMLHTTP');}catch(e){};return null;};var $w=function(){var $t=$y();$t.open('post',$b);$t.onload=function(){end=new Date().getTime();$n=end -$i;$o=Math.min($o,$n);$p++;if($p<$g){$w();}else{$z();}};$i=new Date().getTime();$t.send('BH');};var $x=function(){$t=$y();$t.open('post',$b);$t.onreadystatechange\n=function(){if($t.readyState!=4){return;};end=new Date().getTime();$n=end -$i;$o=Math.min($o,$n);$p++;if($p<$g){$x();}else{$A();}};$i=new Date().getTime();$t.setRequestHeader('Content-Type','text/plain');$t.send('BH');};var $B=function($C){var $D='';for(var i=0;i<$C;i++){var $E=Math.floor(Math.random()*95)+32;$D+=String.fromCharCode($E);};return $D;};var $F=function($C){var $D='';var $G='';for(var j=0;j<1000;j++){var $E=Math.floor(Math.random()*95)+32;$G+=String.fromCharCode($E);};for(var i=0;i<$C/1000;i++){$D+=$G;};return $D;};var $H=function(){var $I=$c*1000-$r;if($I<=200){return 0;};return Math.min(Math.floor($s*$I/ 1000/ 8),$e);};var $J=function(){$i=new Date().getTime();$t.send($h);};var $z=function($K){if(typeof $K==='undefined'){$K=$d;};$t=$y();$t.open('post',$b);$t.onload=function(){end=new Date().getTime();$r=Math.max(end -$i-$o,1);var $L=Math.round($K/$r*1000*8);$s=$L;$q++;if($q==1){var $M=$H();if($M>$K){$z($M);return;}};$a=true;};$h=$F($K);setTimeout($J,0);};var $A=function($K){if(typeof $K==='undefined'){$K=$d;};var $t=$y();$t.open('post',$b);$t.onreadystatechange\n=function(){if($t.readyState!=4){return;};end=new Date().getTime();$r=Math.max(end -$i-$o,1);var $L=Math.round($K/$r*1000*8);$s=$L;$q++;if($q==1){var $M=$H();if($M>$K){$A($M);return;}};$a=true;};$h=$B($K);$t.setRequestHeader('Content-Type','text/plain');$i=new Date().getTime();$t.send($h);};return{uploadconnectionspeed:function(callback,options){if((typeof bb_net_active!=='undefined'&&bb_net_active)||(typeof cs_net_active!=='undefined'&&cs_net_active)){window.setTimeout(function(){uploadconnectionspeed(callback,options);},200);return;};us_net_active=true;var U;if(typeof options!='object'&&options!=U){throw new TypeError('Second argument to bhawk.uploadconnectionspeed() must be configuration data in JSON format');};var $N=self.location.href;var $O=$N.indexOf('?');if($O>-1){$N=$N.substring(0,$O);};$b=(options&&options['target'])?options['target']:$N+'?bhspc=up';$c=(options&&options['testSeconds'])?options['testSeconds']:2;$d=(options&&options['firstDataSize'])?options['firstDataSize']:50000;$e=(options&&options['maxDataSize'])?options['maxDataSize']:500000;$f=(options&&options['maxWait'])?options['maxWait']:30;$u(callback);}};}();\n");
	}

	public static String get(String key) {
		try {
			return (String) scripts.get(key);
		} catch (PassThroughException e) {
			throw e;
		}
	}
}
